/*
 * Watches whether the connected peer is still alive and splits incoming data into liveness replies
 * and ordinary messages. Activation reports the peer alive and starts one AliveCheckThread, which
 * every four seconds sends a probe in the JSON or old key-value format chosen by SRTDEVersion and
 * counts rounds without incoming data. Deactivation and exit stop it. Every received buffer resets
 * the count; a probe reply goes to aliveListener.onAlive and anything else to newListener. Once
 * the count passes mMaxCheckNum the thread reports onDeAlive and ends. The mAliveCheck field is
 * shared between the service callbacks and the checker thread.
 */
package com.obbetia.deservice.newservices;

import com.obbetia.deservice.SRTDEAliveListener;
import com.obbetia.deservice.SRTDEConnector;
import com.obbetia.deservice.SRTDEService;
import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.deservice.newdata.SRTDEData;
import com.obbetia.deservice.SRTDEBCData;

import java.nio.charset.Charset;

public class SRTDEServerService extends SRTDEService implements SRTDEService.SRTDEServiceListener {
    /**
     * Null whenever no checker runs; set by startAliveChecker and cleared by stopAliveChecker or
     * by the checker thread when it ends.
     */
    private AliveCheckThread mAliveCheck = null;
    private SRTDEAliveListener aliveListener = null;

    public SRTDEServerService(){
        super("ServerService");
        // The service listens to its own activation and deactivation, which start and stop the
        // checker.
        this.setDEListener(this);
    }

    public void setSRTAliveListener(SRTDEAliveListener listener) {
        aliveListener = listener;
    }

    @Override
    public void exit(){
        stopAliveChecker();
        super.exit();
    }

    @Override
    public void onProcessData(SRTDEConnector.ConnTarget target, byte[] buffer, int dataLen) {
        // Data is dropped while no checker runs, that is before activation, after deactivation and
        // after the checker thread ends.
        AliveCheckThread aliveCheck = mAliveCheck;
        // The field is read once into a local because the checker thread may clear it between the
        // null check and the calls below.
        if(aliveCheck == null){
            return;
        }

        // Any data counts as a sign of life, so the count restarts even for ordinary messages.
        aliveCheck.resetCheck();

        // A probe reply is consumed here and never reaches newListener.
        if(aliveCheck.preprocess(buffer,dataLen)){
            if(aliveListener != null){
                aliveListener.onAlive(this, target);
            }
        } else {
            if (newListener != null) {
                newListener.onDEServiceReceived(this, target, buffer, dataLen);
            }
        }
    }

    @Override
    public void sendData(byte[] payload){
        // payload must be non-null; the whole array is sent through the ranged overload.
        this.sendData(payload, 0, payload.length);
    }

    @Override
    public void onServiceActived(SRTDEService service, SRTDEConnector.ConnTarget target) {
        if(aliveListener != null){
            aliveListener.onAlive(service, target);
        }
        // This does nothing when a checker already runs.
        this.startAliveChecker();
    }

    @Override
    public void onServiceDeactived(SRTDEService service, SRTDEConnector.ConnTarget target) {
        this.stopAliveChecker();
    }

    private void sendChecker(){
        // The probe format must match the reply preprocess checks for: type "response" with cmd
        // "aliveCheck" for NEW, otherwise value "yes".
        if(SRTDEVersion.getDEVersion().equals("NEW")){
            SRTDEData data = new SRTDEData();
            data.addValue("type","alive");
            data.addValue("cmd","aliveCheck");
            data.addValue("param","");
            this.sendData(data.toByteArray());
        } else {
            SRTDEBCData data = new SRTDEBCData();
            data.addValue("value", "alivecheck");
            this.sendData(data.toByteArray());
        }
    }

    public void startAliveChecker(){
        if(mAliveCheck == null){
            mAliveCheck = new AliveCheckThread();
            mAliveCheck.startAliveChecker();
        }
    }

    public void stopAliveChecker(){
        if(mAliveCheck != null){
            // This only signals the thread; clearing the field at once lets a new checker start
            // while the old thread finishes its current sleep.
            mAliveCheck.stopAliveChecker();
            mAliveCheck = null;
        }
    }

    public class AliveCheckThread implements Runnable{
        private Thread aliveThread = null;
        /**
         * Cleared by stopAliveChecker and read by the loop; once false it stays false, so an
         * instance does not run again.
         */
        private boolean isAliveChecker = true;
        private int mAliveCheckNum;
        private int mMaxCheckNum = 3;

        @Override
        public void run() {
            for (; isAliveChecker && serviceIsActive ; ){
                try {
                    // No probe goes out in the first round after a start or a reset.
                    if(mAliveCheckNum > 0){
                        sendChecker();
                    }

                    Thread.sleep(4*1000);
                    // Trace from 0 with no incoming data: no probe, then probes at counts 1 to 4;
                    // after the fifth sleep the count 4 exceeds 3, so onDeAlive fires after about
                    // 20 seconds of silence.
                    if(mAliveCheckNum <= mMaxCheckNum){
                        ++mAliveCheckNum;
                        continue;
                    }

                    // 超过最大检测次数仍无回应，视为连接断开
                    if(aliveListener != null){
                        aliveListener.onDeAlive(SRTDEServerService.this,connectTarget);
                    }

                    break;
                } catch (InterruptedException e) {
                    // An interrupted sleep repeats the round without advancing the count.
                    e.printStackTrace();
                }
            }

            // A checker that ends by itself clears this, so startAliveChecker can create a new
            // one; a stopped checker was already replaced or cleared by stopAliveChecker.
            if(mAliveCheck == this){
                mAliveCheck = null;
            }
        }

        public boolean preprocess(byte[] buffer,int dataLen){
            if(SRTDEVersion.getDEVersion().equals("NEW")){
                String json = new String(buffer,0,dataLen,Charset.forName("utf-8"));
                // Malformed JSON throws out of this constructor and so out of onProcessData.
                SRTDEData deData = new SRTDEData(json);
                String action = deData.getStringValue("type");
                if("response".equals(action)){
                    String cmd = deData.getStringValue("cmd");
                    if(cmd != null && "aliveCheck".equals(cmd)){
                        resetCheck();
                        return true;
                    }
                }

            } else {
                SRTDEBCData data = new SRTDEBCData(buffer, dataLen);
                String value = data.getStringValue("value");
                // A buffer with no value entry is treated as an ordinary message.
                if(value == null) {
                    System.out.println(SRTDEServerService.class.getName() + "preprocess failure!");
                    return false;
                }

                if (value.equals("yes")) {
                    resetCheck();
                    return true;
                }
            }

            return false;
        }

        public void startAliveChecker(){
            // Only the first call starts a thread; later calls do nothing.
            if(aliveThread == null){
                aliveThread = new Thread(this);
                aliveThread.start();
            }
        }

        public void stopAliveChecker(){
            // The thread is not interrupted, so it exits only after its current sleep.
            isAliveChecker = false;
        }

        public void resetCheck(){
            // Setting 0 means the next round sends no probe and the full allowance of silent
            // rounds starts over.
            mAliveCheckNum = 0;
        }
    }
}
