/*
 * Mutable holder for one set of audio parameters: seven fields filled either all at once by the
 * full constructor or one by one through setters, read back through getters, and printed by
 * toString. No value is checked, clamped or derived from another; each setter stores its argument
 * exactly as given.
 */
package com.quadania.voiceengine;

/**
 * 音频设置类
 */
public class AudioSetting {
    private int code;
    private String modelType;//模型类型
    /**
     * Kept separately from modelType and never computed from it, so nothing here keeps the two in
     * step.
     */
    private int modelTypeLength;//模型长度
    private int audioType;//音频类型
    private int streamType;//流类型
    private int micType;//麦克风类型
    private boolean useBuildInAec;//是否系统aec

    /**
     * Leaves every int at 0, modelType null and useBuildInAec false until setters are called.
     */
    public AudioSetting() {
    }

    /**
     * Each argument is assigned to the field of the same name, with no range or null checks.
     */
    public AudioSetting(int code, String modelType, int modelTypeLength, int audioType, int streamType, int micType, boolean useBuildInAec) {
        this.code = code;
        this.modelType = modelType;
        this.modelTypeLength = modelTypeLength;
        this.audioType = audioType;
        this.streamType = streamType;
        this.micType = micType;
        this.useBuildInAec = useBuildInAec;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public int getModelTypeLength() {
        return modelTypeLength;
    }

    public void setModelTypeLength(int modelTypeLength) {
        this.modelTypeLength = modelTypeLength;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getMicType() {
        return micType;
    }

    public void setMicType(int micType) {
        this.micType = micType;
    }

    public boolean isUseBuildInAec() {
        return useBuildInAec;
    }

    public void setUseBuildInAec(boolean useBuildInAec) {
        this.useBuildInAec = useBuildInAec;
    }

    @Override
    public String toString() {
        // A null modelType prints as modelType='null'.
        return "AudioSetting{" +
                "code=" + code +
                ", modelType='" + modelType + '\'' +
                ", modelTypeLength=" + modelTypeLength +
                ", audioType=" + audioType +
                ", streamType=" + streamType +
                ", micType=" + micType +
                ", useBuildInAec=" + useBuildInAec +
                '}';
    }
}
