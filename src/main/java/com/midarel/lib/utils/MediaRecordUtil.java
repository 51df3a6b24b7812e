/*
 * A single shared instance wraps one MediaRecorder that records microphone audio into AMR-NB files
 * under external storage. startRecordAndFile creates the recorder lazily, configures and prepares
 * it, then starts it and sets isRecord, so further starts return E_STATE_RECODING until reset(),
 * close() or stopRecordAndFile() clears the flag. reset() keeps the recorder for reuse, while
 * close() releases it and drops the reference, so the next start builds a new one. The path
 * helpers return an empty string when there is no SD card.
 */
package com.midarel.lib.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class MediaRecordUtil{

    /**
     * Null before the first start and after close(); it is only created inside startRecordAndFile.
     */
    private MediaRecorder mMediaRecorder;

    public static final int SUCCESS=1000;
    public static final int E_NOSDCARD=1001;
    public static final int E_STATE_RECODING=1002;
    public static final int E_UNKOWN=1003;
    private static MediaRecordUtil mInstance;// 单例模式，方便到处调用
    /**
     * True from a successful start until reset() or close(); it blocks a second start.
     */
    private boolean isRecord=false;
    public static final String PATH_UPLOADTEMPPATHVOICE = "/qfc/uploadtemp/qfcupvoice_";

    /**
     * 单例模式，方便到处调用
     * @return
     */
    public static synchronized MediaRecordUtil getInstance(){
        // The method is synchronized so that threads calling it at the same moment cannot create
        // two instances.
        if (mInstance == null) {
            mInstance= new MediaRecordUtil();
        }
        return mInstance;
    }

    private MediaRecordUtil(){

    }

    /**
     * Returns SUCCESS, E_NOSDCARD or E_STATE_RECODING, or E_UNKOWN when the recorder cannot be
     * prepared.
     */
    public int startRecordAndFile(String audioName) {
        int result=E_UNKOWN;
        // A missing SD card is checked first, so no recorder is created and E_NOSDCARD is
        // returned.
        if (CommonUtils.isSdcardExist()){
            if(isRecord){
                //正在录音
                result= E_STATE_RECODING;
            }else {
                // A recorder kept by reset() is reused here; only a null one, as after close(), is
                // rebuilt.
                if (mMediaRecorder == null)
                    createMediaRecord(audioName);

                try {
                    // MediaRecorder needs this order: audio source, then output format, then
                    // encoder, then output file, then prepare(); a different order throws
                    // IllegalStateException.
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    // 设置录音的输出格式
                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    // 设置音频编码
                    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    // 设置录制文件的输出路径
                    File file = new File(getAMRFilePath(audioName));
                    // Removing an older file with the same name keeps its old contents out of the
                    // new recording.
                    if (file.exists()) {
                        //如果文件已存在则删除
                        file.delete();
                    }
                    // With audioName "a1" the file is <external
                    // storage>/qfc/uploadtemp/qfcupvoice_a1.amr.
                    mMediaRecorder.setOutputFile(getAMRFilePath(audioName));
                    mMediaRecorder.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unprepared recorder cannot start: it is reset for the next try and the
                    // result stays E_UNKOWN.
                    mMediaRecorder.reset();
                    return result;
                }
                // 开始录制
                mMediaRecorder.start();
                // Set only after start() succeeds, so a failed prepare leaves the flag false.
                isRecord=true;

                result= SUCCESS;

            }
        }else {
            //SD卡无效
            result=E_NOSDCARD;
        }

        return result;
    }

    public void stopRecordAndFile(){
        close();
    }

    private void  createMediaRecord(String audioName){
        mMediaRecorder=new MediaRecorder();
    }

    /**
     * 停止录制并重置record对象
     */
    public void reset() {
        if (mMediaRecorder != null) {
            System.out.println("stopRecord");
            isRecord=false;
            // stop() must come before reset(); afterwards the recorder needs the full setup again,
            // which startRecordAndFile does.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
        }
    }

    /**
     * 停止录制并释放record对象
     */
    public void close() {
        if (mMediaRecorder != null) {
            System.out.println("stopRecord");
            isRecord=false;
            mMediaRecorder.stop();
            // After release() the object cannot be used again, so the field is set to null and the
            // next start creates a new recorder.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 获得引用语音文件路径
     *
     * @param audioName
     * @return
     */
    public static String getQuoteAMRFilePath(String audioName) {
        String mAudioAMRPath = "";
        if (CommonUtils.isSdcardExist()) {
            // Example: audioName "voice/abc.amr" gives <external storage>/abc.amr.
            String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Keeps the text after the last '/', or the whole name when it has none.
            mAudioAMRPath = fileBasePath+"/"+audioName.substring(audioName.lastIndexOf("/")+1,audioName.length());
        }
        return mAudioAMRPath;
    }

    public static String getAMRFilePath(String audioName) {
        String mAudioAMRPath = "";
        if (CommonUtils.isSdcardExist()) {
            mAudioAMRPath = Environment.getExternalStorageDirectory()+PATH_UPLOADTEMPPATHVOICE+audioName+".amr";
        }
        return mAudioAMRPath;
    }

}
