/*
 * Checks the native tone codec loaded from "ilinc" end to end. `roundTrip` encodes UTF-8 text with
 * VoiceEncoder, collecting its PCM output after 777 samples of silence. It then feeds that PCM to
 * VoiceDecoder in 3530-byte pieces and requires exactly one start and one result, returned as
 * text. Encoder and decoder share the effect and ids, and the test runs an ASCII payload and a
 * Chinese payload with two different effects.
 */
package hx.ilinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native encoder's tones, fed through the native decoder, give back the sent text. */
// Under Robolectric like the screens that use the codec: the JVM lets one class loader hold a native library.
@RunWith(RobolectricTestRunner.class)
public class VoiceCodecTest {

    @BeforeClass
    public static void load() {
        System.loadLibrary("ilinc");
    }

    private static String roundTrip(String text, int effect) {
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // 2 * 777 zero bytes are 777 silent 16-bit samples before the tones, so the decoder must
        // find the message's start.
        pcm.write(new byte[2 * 777], 0, 2 * 777); // silence before the message
        VoiceEncoder encoder = new VoiceEncoder((buffer, size) -> pcm.write(buffer, 0, size));
        encoder.create(null, Common.COMPANY_ID, Common.APP_ID);
        encoder.setEffect(effect);
        encoder.start(Common.DEFAULT_SAMPLE_RATE);
        encoder.send(text.getBytes(StandardCharsets.UTF_8));
        encoder.stop();
        encoder.destroy();

        final List<byte[]> results = new ArrayList<>();
        final int[] starts = {0};
        VoiceDecoder decoder = new VoiceDecoder(new VoiceDecoder.Callback() {
            @Override
            public void onVoiceDecoderStart() {
                starts[0]++;
            }

            @Override
            public void onVoiceDecoderResult(byte[] data) {
                results.add(data);
            }
        });
        decoder.create(null, Common.COMPANY_ID, Common.APP_ID);
        decoder.setEffect(effect);
        decoder.start();
        byte[] all = pcm.toByteArray();
        // Each piece passes its true length n. With 10000 bytes, for example, the pieces are 3530,
        // 3530 and 2940.
        for (int off = 0; off < all.length; off += 3530) { // odd-sized reads, as from a microphone
            byte[] chunk = new byte[3530];
            int n = Math.min(chunk.length, all.length - off);
            System.arraycopy(all, off, chunk, 0, n);
            decoder.putData(chunk, n);
        }
        decoder.stop();
        decoder.destroy();
        // A second detected start or result would fail here, so the message must be recognised
        // exactly once.
        assertEquals(1, starts[0]);
        assertEquals(1, results.size());
        assertNotNull(results.get(0));
        return new String(results.get(0), StandardCharsets.UTF_8);
    }

    @Test
    public void sendThenRecognize() {
        String wifi = "HomeNet,.,pass 1234,.,__";
        assertEquals(wifi, roundTrip(wifi, VoiceEncoder.ENCODER_EFFECT_SONIC));
        assertEquals("家庭网络,.,__,.,__", roundTrip("家庭网络,.,__,.,__", VoiceEncoder.ENCODER_EFFECT_SUPER_SONIC));
    }
}
