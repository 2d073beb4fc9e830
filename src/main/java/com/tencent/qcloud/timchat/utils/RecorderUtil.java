package com.tencent.qcloud.timchat.utils;

import android.media.MediaRecorder;

/**
 * 录音到缓存目录的 AMR 文件
 */
public class RecorderUtil {

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    /**
     * Without the microphone, e.g. when the permission is missing, nothing is recorded and the
     * next stopRecording returns false.
     */
    public void startRecording() {
        if (recorder != null) stopRecording();
        filePath = FileUtil.getCacheFilePath("voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * @return false when nothing was being recorded or the recording failed
     */
    public boolean stopRecording() {
        if (recorder == null) return false;
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        try {
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 录音时长，秒
     */
    public long getTimeInterval() {
        return timeInterval;
    }

    public String getFilePath() {
        return filePath;
    }
}
