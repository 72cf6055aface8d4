/*
 * Identifiers and defaults for the voice encoder; Encoder passes both IDs to VoiceEncoder.create.
 */
package hx.ilinc;

public class Common {

    // 企业ID
    public static final String COMPANY_ID = "com.hxvoice";
    // 应用ID
    public static final String APP_ID = "HxVoice";

    // 语音采集默认采样率
    public static final int DEFAULT_SAMPLE_RATE = 44100;

    public static final int DEFAULT_BUFFER_COUNT = 3;
}
