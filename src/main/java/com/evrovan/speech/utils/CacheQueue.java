/*
 * Buffers short samples in a fixed array and hands them out front first, in chunks of at most
 * threshold samples. append adds whole chunks at the back, and isFull reports when a full chunk is
 * ready. drain removes one chunk and shifts the rest forward, while reset discards everything.
 */
package com.evrovan.speech.utils;

public class CacheQueue {

    private int size;
    private int threshold;
    private int capacity;
    private short[] buffer;

    public CacheQueue(int capacity, int threshold){
        this.capacity = capacity;
        this.threshold = threshold;
        this.size = 0;
        this.buffer = new short[capacity];
    }

    public void append(short[] data){
        if(data == null || data.length == 0){
            return;
        }
        // A chunk that does not fit is dropped entirely with an error log; nothing is partly
        // copied.
        if(data.length > this.remainingSpace()){
            LogUtil.loge("CacheQueue:Buffer Over Flow.Please read before put");
        }else {
            System.arraycopy(data, 0, buffer, size, data.length);
            this.size += data.length;
        }
    }

    public boolean isFull(){
        return this.size >= threshold;
    }

    public short[] drain(){
        short[] dstData;
        // Below threshold, everything left is returned and the queue empties. Example with
        // threshold 4 and size 6: four samples are returned, the last two move to the front, and
        // size becomes 2.
        if(this.size < this.threshold){
            dstData = new short[this.size];
            System.arraycopy(this.buffer, 0, dstData, 0, this.size);
            this.size = 0;
        }else{
            dstData = new short[this.threshold];
            System.arraycopy(this.buffer, 0, dstData, 0, this.threshold);
            System.arraycopy(this.buffer, this.threshold, this.buffer, 0, this.size - this.threshold);
            this.size -= this.threshold;
        }
        return dstData;
    }

    /**
     * Only the count is cleared; the old samples stay in the array until later appends overwrite
     * them.
     */
    public void reset(){
        this.size = 0;
    }

    private int remainingSpace(){
        return this.capacity - this.size;
    }
}
