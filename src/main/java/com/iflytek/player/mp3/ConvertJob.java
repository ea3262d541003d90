/*
 * Runs one synchronous export for Mp3Exporter. It opens the exporter's EffectPlayer source and
 * pulls buffers until read returns -1, pushing each into the shared Mp3FileWriter, or into a
 * RandomAccessFile that gets a WAV header when pcmMode is false. The finally block finishes the
 * writer or closes the file, closes the source and clears the exporter's running flag, so the
 * exporter accepts the next convert even after a failure.
 */
package com.iflytek.player.mp3;

import com.iflytek.codec.Mp3Encoder;
import com.iflytek.player.audio.AudioPlayer;
import com.iflytek.player.audio.AudioSource;
import com.iflytek.recorder.WavRecorder;
import com.iflytek.utils.function.Supplier;

import java.io.IOException;
import java.io.RandomAccessFile;

final class ConvertJob implements Supplier {
    ConvertJob(Mp3Exporter exporter, String txtPath) {
        this.owner = exporter;
        this.pcmMode = true;
        this.txtPath = txtPath;
        this.listener = null;
    }

    private Boolean convert() {
        boolean success = false;
        RandomAccessFile file = null;

        int percent = 0;
        try {
            if (pcmMode) {
                Mp3FileWriter.getInstance().open(txtPath);
            } else {
                file = new RandomAccessFile(txtPath, "rw");
                file.write(new byte[44]);  // 44 bytes for wav header
            }
            AudioSource.AudioFormat format = this.owner.source.open((AudioPlayer) null);
            long totalBytes = this.owner.source.getTotalBytes();
            long receiveBytes = 0L;
            // Mp3FileWriter sizes its short array with getPCMBufferSize, so doubling it gives the
            // matching byte count.
            int bufferSize = this.pcmMode ? Mp3Encoder.getPCMBufferSize() * 2 : 2048;
            byte[] buffer = new byte[bufferSize];
            int totalRead = 0;
            while ((totalRead = this.owner.source.read(buffer)) != -1) {
                receiveBytes += (long) this.owner.source.getLastReadCount();
                if (file == null) {
                    Mp3FileWriter.getInstance().write(buffer, totalRead);
                } else {
                    file.write(buffer, 0, totalRead);
                }
                if (listener != null && percent != (int) (receiveBytes * 100L / totalBytes)) {
                    percent = (int) (receiveBytes * 100L / totalBytes);
                }
            }
            if (file != null) {
                // Everything after the 44 reserved bytes is PCM, so a 88244-byte file gives
                // pcmLength 88200.
                int pcmLength = (int) (file.length() - 44L);
                // fill in the header space reserved at the start of the file
                WavRecorder.writeWavHeader(file, pcmLength, format.channels, format.sampleRate, format.bitsPerSample);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            // deleteOutput finishes the writer before deleting the file, so the finish call in
            // finally then finds it closed and does nothing.
            if (pcmMode) {
                Mp3FileWriter.getInstance().deleteOutput();
            }
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Mp3FileWriter.getInstance().finish();
            }
            try {
                this.owner.source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            owner.running = false;
        }
        return success;
    }

    @Override
    public final Object get() {
        return this.convert();
    }

    final Mp3Exporter owner;
    final boolean pcmMode;
    final String txtPath;
    final Mp3Exporter.Listener listener;

}
