/*
 * Captures 16-bit PCM from the microphone on a background thread and appends the raw samples to
 * temp.pcm. For each read it runs an FFT over the largest power-of-two prefix and computes a dB
 * level, then passes the spectrum, the level and the buffer bytes to IRecorder on that thread.
 * startDbListen creates a recorder and thread; stopDbListen clears the flag, so the loop ends and
 * the thread releases its own recorder. openRecord and stopRecord only set a flag and a timestamp
 * name used by getRecordFilePath.
 */
package com.pd.petdiary.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class AudioRecordUtil {

    private Context context;
    private static final String TAG = "AudioRecordUtil";
    public static final float pi = 3.1415925F;
    /**
     * Timestamp in milliseconds, renewed by openRecord, that names the .wav file path.
     */
    private String savingFileName = "" + System.currentTimeMillis();

    private volatile Thread recordThread;
    private boolean isOnRecording;
    private volatile boolean isListening;//是否正在监听db
    private AudioRecord mAudioRecord;


    /**
     * 32000 Hz sample rate. These statics are read in the constructor, so changing them affects
     * only instances built afterwards.
     */
    public static int frequency = 16000 * 2;//频率
    public static int channelConfiguration = AudioFormat.CHANNEL_IN_DEFAULT;//默认声道输入
    public static int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;//量化位数
    /**
     * getMinBufferSize gives a byte count, yet it is used both as the AudioRecord buffer size and
     * as the short-array length read per loop.
     */
    private int BUFFER_SIZE;

    //fft
    private int length = 256;
    /**
     * Holds only the latest buffer, and the reference is the same array that the next read
     * overwrites.
     */
    private ArrayList<short[]> inBuf = new ArrayList<short[]>();//录音原数据
    private ArrayList<int[]> outBuf = new ArrayList<int[]>();//输出FFT后的数据
    private Object mLock = new Object();

    public AudioRecordUtil(Context context) {
        this.context = context;
        BUFFER_SIZE = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
    }

    private IRecorder iRecorder;

    public interface IRecorder {
        void getDB(double db);

        void getFFt(int[] fft);

        void getByte(byte[] bytes);
    }

    public void setiRecorder(IRecorder iRecorder) {
        this.iRecorder = iRecorder;
    }

    /**
     * Returns early while a thread still listens. isListening is reset under this same lock in the
     * thread's finally, so a restart cannot race the end of the current thread.
     */
    public synchronized void startDbListen() {
        if (isListening) {
            return;
        }
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, BUFFER_SIZE);
        isListening = true;//开始此线程
        final File file = FileUtil.createFile("temp.pcm");
        // Each thread keeps its own recorder, so an old thread that ends after a restart releases
        // only its own.
        final AudioRecord audioRecord = mAudioRecord;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[BUFFER_SIZE];
                try (FileOutputStream fos = new FileOutputStream(file);
                     BufferedOutputStream bos = new BufferedOutputStream(fos);
                     DataOutputStream dos = new DataOutputStream(bos)) {
                    audioRecord.startRecording();//开始录制
                    // After stopDbListen a newer thread may already listen; this one then ends.
                    while (isListening && recordThread == Thread.currentThread()) {
                        //从MIC保存数据到缓冲区
                        int bufferReadResult = audioRecord.read(buffer, 0, BUFFER_SIZE);
                        //缓存最近一次的原数据，用于FFT变换
                        synchronized (inBuf) {
                            inBuf.clear();
                            inBuf.add(buffer);
                        }

                        // Largest power of two not above the samples read: 1000 gives 512, while 0
                        // or a negative error code gives 0, which makes empty FFT arrays.
                        length = up2int(bufferReadResult);

                        // 缓存运算结果，这里要用arraycopy进行二次拷贝，不然会改变原数据内容
                        short[] copyOfBuffer = new short[length];
                        System.arraycopy(buffer, 0, copyOfBuffer, 0, length);
                        Complex[] complex = new Complex[length];
                        int fft_length = length;

                        int[] fftArray = new int[fft_length];
                        for (int i = 0; i < fft_length; i++) {
                            complex[i] = new Complex((double) copyOfBuffer[i]);
                        }

                        // Transforms complex in place. Fewer than two points are their own transform.
                        if (length > 1) {
                            fft(complex, length);
                        }

                        for (int i = 0; i < fft_length; i++) {
                            // Each bin becomes one int through Complex.getIntValue.
                            fftArray[i] = complex[i].getIntValue();
                        }
                        synchronized (outBuf) {
                            outBuf.clear();
                            outBuf.add(fftArray);
                        }
                        long volume = 0L;

                        if (iRecorder != null) {
                            iRecorder.getFFt(fftArray);
                        }
                        // Each square is computed in int before widening, and it fits because
                        // 32768² is 2^30. A negative read count skips this loop entirely.
                        for (int i = 0; i < bufferReadResult; i++) {
                            //将 buffer 内容取出，进行平方和运算
                            volume += (long) (buffer[i] * buffer[i]);
                            //将原始 pcm 数据并写入文件
                            dos.writeShort(buffer[i]);//将 AudioRecord 读取的 buffer 写入 BufferedOutputStream 进行缓冲
                        }
                        // Avoids division by zero. With nothing read, volume stays 0, mean is 0
                        // and log10 gives negative infinity. Samples all equal to 100 give a mean
                        // of 10000 and 40 dB.
                        if (bufferReadResult == 0) {
                            bufferReadResult = 1;
                        }
                        //平方和除以数据总长度（整数除法），得到音量大小。
                        double mean = volume / bufferReadResult;
                        //分贝的算法: 10*log以10为底(振幅相除)，即10*log10(resultVolume);
                        double dBValue = 10 * Math.log10(mean);
                        if (iRecorder != null) {
                            iRecorder.getDB(dBValue);
                        }
                        Log.d(TAG, "分贝值:" + dBValue);
                        if(iRecorder != null){
                            // Converts the whole buffer, not only the samples just read, so the
                            // bytes are always 2 × BUFFER_SIZE long.
                            iRecorder.getByte(shortToBytes(buffer));
                        }
                    }//while (isListening)
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    // The recorder could not start, e.g. without the microphone permission.
                    e.printStackTrace();
                } finally {
                    // The thread's own recorder is released on every exit from the thread. If no
                    // newer thread has started, listening has ended and may start again.
                    audioRecord.release();
                    // Only the newest thread clears isListening; an older one ending after a
                    // restart leaves the newer one's flag alone.
                    synchronized (AudioRecordUtil.this) {
                        if (recordThread == Thread.currentThread()) {
                            isListening = false;
                        }
                    }
                }	// finally
            }
        });
        recordThread.start();
    }

    /**
     * Little-endian, two bytes per sample: the short 0x0102 becomes 0x02 and then 0x01. A null
     * input returns null.
     */
    public static byte[] shortToBytes(short[] s) {
        if (s == null) {
            return null;
        }
        byte[] bytes = new byte[s.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(s);
        return bytes;
    }

    /**
     * Not synchronized. The loop sees the cleared flag only after its current read returns. A
     * startDbListen made before then starts a new thread, and the old thread exits because
     * recordThread no longer points to it.
     */
    public void stopDbListen() {

        if (recordThread != null) {
            recordThread.interrupt();
        }
        isListening = false;
    }

    public void openRecord() {
        savingFileName = "" + System.currentTimeMillis();
        isOnRecording = true;
    }

    public boolean isRecording() {
        return isOnRecording;
    }

    public boolean isDBListening() {
        return isListening;
    }

    public String getRecordFilePath() {
        return FileUtil.REC_SAVE_PATH + savingFileName + ".wav";
    }

    public static String getRecordFileTempPath() {
        return FileUtil.REC_PATH + "temp.pcm";
    }


    public void stopRecord() {
        isOnRecording = false;
    }

    /*傅里叶变换     * 傅立叶变换的公式     * */
    public void fft(Complex[] xin, int N) {
        int i, it, m, n, nn, j, k, l, le, lei, ip;
        int lx;
        double angle;
        Complex w, t1;

        n = N;
        nn = N / 2;
        m = 1;
        w = new Complex();

        // n 为 2 的整数次幂的判断及 m 的计算
        for (i = n; (it = i / 2) != 1; i = it, m++) ;
        lx = n - 2;

        // Reorders the elements into bit-reversed index order. For N = 8, index 1 swaps with 4 and
        // 3 with 6. Indices 0 and N−1 are their own reversal, so the loop runs only from 1 to N−2.
        j = nn;
        for (i = 1; i <= lx; i++) {
            if (i < j) {
                // 变址运算
                t1 = xin[j];
                xin[j] = xin[i];
                xin[i] = t1;
            }
            k = nn;
            while (j >= k) {
                j = j - k;
                k = k / 2;
            }
            j = j + k;
        }

        // FFT 运算核心，使用蝶形运算完成 FFT 运算
        for (l = 1; l <= m; l++)
            // 计算 l 级蝶形
        {
            // Stage l combines pairs lei = 2^(l−1) apart within blocks of le = 2^l. Each offset j
            // uses the twiddle angle 2π·j/le, with the sine negated.
            le = (int) Math.pow(2.0, l);
            lei = le / 2;
            for (j = 0; j <= lei - 1; j++)
                // 计算不同 w( W 内的指数计算) 下的蝶形
            {
                angle = 6.283185F / le * j;
                w.real = Math.cos(angle);
                w.image = Math.sin(angle) * -1.0;
                for (i = j; i <= n - 1; i = i + le)
                    // 计算一个蝶形
                {
                    ip = i + lei;
                    // Each pair i and ip updates both slots from the same t1, so xin[i] must be
                    // read before it is overwritten.
                    t1 = xin[ip].cc(w); // 蝶形运算
                    xin[ip] = xin[i].cut(t1);
                    xin[i] = xin[i].sum(t1);
                }
            }
        }
    }

    /**
     * Doubles i until it passes iint, then steps back once: 1000 passes 512 and stops at 1024,
     * returning 512. For 0 or less the loop never runs and the result is 0.
     */
    private int up2int(int iint) {
        int i;
        for (i = 1; i <= iint; i = i << 1) ;
        return i >> 1;
    }
}
