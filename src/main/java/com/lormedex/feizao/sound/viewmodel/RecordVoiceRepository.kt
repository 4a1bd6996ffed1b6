/*
 * Records one voice clip to a WAV file in app-private storage, then plays it back, uploads it and
 * deletes it. The shared state is currentFileName: startRecord sets it, and the file getter
 * resolves it for playback, upload and deletion, so a recording must be started before playing or
 * uploading. Template and upload requests add their subscriptions to disposables. onCleared
 * deletes the pending file, clears those subscriptions, stops and releases the player, and stops
 * the recorder.
 */
package com.lormedex.feizao.sound.viewmodel

import android.app.Application
import android.media.AudioFormat
import com.lormedex.feizao.common.player.IMediaPlayer
import com.lormedex.feizao.common.player.MediaPlayer
import com.lormedex.feizao.common.player.MediaPlayerFactory
import com.lormedex.feizao.common.rx.ResultObserver
import com.lormedex.feizao.sound.SoundRepository
import com.lormedex.feizao.sound.model.AudioUrlsBean
import com.lormedex.feizao.sound.model.RecordVoiceTemplate
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import tech.oom.idealrecorder.IdealRecorder
import java.io.File
import java.util.concurrent.Callable

class RecordVoiceRepository(application: Application) {

    private val disposables = CompositeDisposable()

    private val networkApi = SoundRepository.getInstance()

    //录音Api
    private val recordApi: IdealRecorder

    //播放Api
    private val playApi: MediaPlayer

    /**
     * All recordings go into the "audio" file under the app's private files directory.
     */
    private val recordPath: File = application.getFileStreamPath("audio")

    /**
     * Null until startRecord runs, and null again after resetRecord.
     */
    private var currentFileName: String? = null

    init {
        recordApi = IdealRecorder.getInstance()
        playApi = MediaPlayerFactory.create(application)
        recordApi.init(application)
    }

    //获取模板
    fun getTemplates(block: (List<RecordVoiceTemplate>) -> Unit) {
        networkApi.getTemplates()
                .doOnSubscribe { disposables.add(it) }
                .doOnNext { block.invoke(it) }
                .subscribe(ResultObserver())
    }

    fun onCleared() {
        deleteLastFile()
        disposables.clear()
        stopPlay()
        playApi.release()
        stopRecord()
    }

    /**
     * 开始录音
     */
    fun startRecord() {
        // A timestamp gives each take its own name; if currentTimeMillis returns 123, the name is
        // "audio_123.wav".
        currentFileName = "audio_" + System.currentTimeMillis() + ".wav"
        Logger.d("保存路径：$recordPath/$currentFileName")
        Logger.d("开始录制")
        recordApi.setRecordFilePath(file.absolutePath)
        // Mono 16 kHz 16-bit PCM comes to 16000 × 2 = 32,000 bytes of audio per second.
        recordApi.setRecordConfig(IdealRecorder.RecordConfig().setChannelConfig(AudioFormat.CHANNEL_IN_MONO).setSampleRate(16000).setAudioFormat(AudioFormat.ENCODING_PCM_16BIT))
        // The limit is in milliseconds, so 30 s caps the audio data near 960,000 bytes.
        recordApi.setMaxRecordTime(30000L)
        recordApi.start()
    }

    /**
     * 停止录制，保存音频
     */
    fun stopRecord() {
        Logger.d("停止录制")
        recordApi.stop()
    }

    /**
     * Rebuilt on each access from the current name, so it always points at the latest take.
     */
    private val file: File
        get() = File(recordPath, currentFileName)

    /**
     * 取消录音
     */
    fun resetRecord() {
        deleteLastFile()
        // Clearing the name after deleting means later deletions no longer target that file.
        currentFileName = null
        Logger.d("取消并停止录制")
        recordApi.stop()
    }

    /**
     * 开始播放
     */
    fun startPlay(block: () -> Unit) {
        playApi.play(file.absolutePath)
        playApi.setEventListener(object : IMediaPlayer.DefaultEventListener() {
            override fun onEnded() {
                block.invoke()
            }
        })
    }

    /**
     * 暂停播放
     */
    fun pausePlay() {
        playApi.pause()
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        playApi.stop()
    }

    /**
     * 取消录制
     */
    fun cancelRecord() {
        deleteLastFile()
        stopPlay()
    }

    /**
     * 上传音频
     */
    fun upload(type: Int, time: Int, block: (urls: AudioUrlsBean?) -> Unit) {
        // fromCallable defers reading the file until subscription, and flatMap passes it to
        // uploadAudio.
        Observable.fromCallable(Callable<File> { file })
                .flatMap { networkApi.uploadAudio(type, time, it) }
                .doOnSubscribe { disposables.add(it) }
                .doOnNext {
                    block.invoke(it)
                    // The local file is deleted only after a result arrives; on error the callback
                    // gets null and the file is kept.
                    deleteLastFile()
                }
                .doOnError { block.invoke(null) }
                .subscribe(ResultObserver())
    }

    private fun deleteLastFile() {
        // Swallows any exception, so calls made before any recording exists, as from onCleared,
        // don't throw.
        try {
            file.delete()
        } catch (ignore: Exception) {
        }
    }
}
