/*
 * Single-method callback interface through which an AudioSetting is handed to the implementer.
 */
package com.quadania.voiceengine;

/**
 * 获取audiosetting监听器
 */
public interface GetParamsListener {

    void onGetAudioSettingParams(AudioSetting audioSetting);
}
