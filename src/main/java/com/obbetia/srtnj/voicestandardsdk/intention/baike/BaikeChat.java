/*
 * Holds one chat answer as seven strings and moves it through an Android Parcel so it can be
 * passed between components or processes. The Parcel constructor reads the values in the same
 * order writeToParcel writes them, and CREATOR hands that constructor to the framework.
 * BaikeResult nests one instance inside its own parcel. The probability and score values are kept
 * as text, so callers parse them into numbers themselves.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.baike;

import android.os.Parcel;
import android.os.Parcelable;

public class BaikeChat implements Parcelable {
    private String AnswerText;
    private String baikeid;
    /**
     * Stored as a String like the other score values; a caller needing a number must handle null
     * or non-numeric text itself.
     */
    private String zhidao_prob;
    private String MatchedQuestionText;
    private String AnswerSource;
    private String chat_prob;
    private String AnswerScore;

    public BaikeChat() {

    }

    /**
     * Reads seven strings back in exactly the order writeToParcel wrote them; a Parcel keeps no
     * field names, so reordering or adding a value on only one side shifts every later value into
     * the wrong field.
     */
    protected BaikeChat(Parcel in) {
        AnswerText = in.readString();
        baikeid = in.readString();
        zhidao_prob = in.readString();
        MatchedQuestionText = in.readString();
        AnswerSource = in.readString();
        chat_prob = in.readString();
        AnswerScore = in.readString();
    }

    /**
     * The framework finds this static field by the exact name CREATOR when unparceling; newArray
     * only allocates an array of nulls of the given size.
     */
    public static final Creator<BaikeChat> CREATOR = new Creator<BaikeChat>() {
        @Override
        public BaikeChat createFromParcel(Parcel in) {
            return new BaikeChat(in);
        }

        @Override
        public BaikeChat[] newArray(int size) {
            return new BaikeChat[size];
        }
    };

    public String getAnswerText() {
        return AnswerText;
    }

    public void setAnswerText(String answerText) {
        AnswerText = answerText;
    }

    public String getBaikeid() {
        return baikeid;
    }

    public void setBaikeid(String baikeid) {
        this.baikeid = baikeid;
    }

    public String getZhidao_prob() {
        return zhidao_prob;
    }

    public void setZhidao_prob(String zhidao_prob) {
        this.zhidao_prob = zhidao_prob;
    }

    public String getMatchedQuestionText() {
        return MatchedQuestionText;
    }

    public void setMatchedQuestionText(String matchedQuestionText) {
        MatchedQuestionText = matchedQuestionText;
    }

    public String getAnswerSource() {
        return AnswerSource;
    }

    public void setAnswerSource(String answerSource) {
        AnswerSource = answerSource;
    }

    public String getChat_prob() {
        return chat_prob;
    }

    public void setChat_prob(String chat_prob) {
        this.chat_prob = chat_prob;
    }

    public String getAnswerScore() {
        return AnswerScore;
    }

    public void setAnswerScore(String answerScore) {
        AnswerScore = answerScore;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format and must match the Parcel constructor.
        dest.writeString(AnswerText);
        dest.writeString(baikeid);
        dest.writeString(zhidao_prob);
        dest.writeString(MatchedQuestionText);
        dest.writeString(AnswerSource);
        dest.writeString(chat_prob);
        dest.writeString(AnswerScore);
    }

    @Override
    public String toString() {
        // Debug text; any null field prints as the word null.
        return ""
                +"AnswerText: "+AnswerText+"\n"
                +"baikeid: "+baikeid
                +"zhidao_prob: "+zhidao_prob
                +"MatchedQuestionText: "+MatchedQuestionText
                +"AnswerSource: "+AnswerSource
                +"chat_prob: "+chat_prob
                +"AnswerScore: "+AnswerScore;
    }
}
