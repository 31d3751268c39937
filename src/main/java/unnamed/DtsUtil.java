package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.m;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** Util class for obtaining information from DTS audio frames. */
public final class DtsUtil {

  public static final int[] CHANNEL_COUNTS = new int[]{1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8};

  // Indexed by the header's SFREQ field; -1 marks the codes that name no rate.
  public static final int[] SAMPLE_RATES = new int[]{
      -1, 8000, 16000, 32000, -1, -1, 11025, 22050, 44100, -1, -1, 12000, 24000, 48000, -1, -1};

  // Twice the bitrate in kbit/s.
  public static final int[] BITRATES = new int[]{};

  /**
   * Returns the DTS format parsed from the header of {@code frame}.
   *
   * @param frame The DTS frame to parse.
   * @param trackId The track identifier to set on the format.
   * @param language The language to set on the format.
   * @param drmInitData {@link DrmInitData} to be included in the format.
   * @return The DTS format parsed from data in the header.
   */
  public static m parseDtsFormat(
      byte[] frame,
      @Nullable String trackId,
      @Nullable String language,
      @Nullable DrmInitData drmInitData) {
    ParsableBitArray frameBits = toBitReader(frame);
    frameBits.skipBits(60);
    int channelNumIndex = frameBits.readBits(6);
    int channelCount = CHANNEL_COUNTS[channelNumIndex];
    int samplingFreqIndex = frameBits.readBits(4);
    int sampleRate = SAMPLE_RATES[samplingFreqIndex];
    int rateIndex = frameBits.readBits(5);
    int bitRate = rateIndex >= BITRATES.length ? -1 : (BITRATES[rateIndex] * 1000) / 2;
    frameBits.skipBits(10);

    channelCount += frameBits.readBits(2) > 0 ? 1 : 0;
    return new m.b()
        .U(trackId)
        .g0("")
        .I(bitRate)
        .J(channelCount)
        .h0(sampleRate)
        .O(drmInitData)
        .X(language)
        .G();
  }

  public static boolean isSyncWord(int word) {
    return word == 0x7FFE8001 // Big endian.
        || word == 0xFE7F0180 // Little endian.
        || word == 0x1FFFE800 // 14 bits Big endian.
        || word == 0xFF1F00E8; // 14 bits Little endian.
  }

  public static int getFrameSize(byte[] frame) {
    int firstByte = frame[0];
    switch (firstByte) {
      case (byte) 0xFE:
        return (((frame[4] & 0x03) << 12) | ((frame[7] & 0xFF) << 4) | ((frame[6] & 0xF0) >> 4)) + 1;
      case (byte) 0xFF:
        // 14 bits per 16-bit word.
        return ((((frame[7] & 0x03) << 12) | ((frame[6] & 0xFF) << 4) | ((frame[9] & 0x3C) >> 2)) + 1) * 16 / 14;
      case (byte) 0x1F:
        // 14 bits per 16-bit word.
        return ((((frame[6] & 0x03) << 12) | ((frame[7] & 0xFF) << 4) | ((frame[8] & 0x3C) >> 2)) + 1) * 16 / 14;
      default:
        return (((frame[5] & 0x03) << 12) | ((frame[6] & 0xFF) << 4) | ((frame[7] & 0xF0) >> 4)) + 1;
    }
  }

  public static int getSampleCount(byte[] frame) {
    int firstByte = frame[0];
    switch (firstByte) {
      case (byte) 0xFE:
        return ((((frame[5] & 0x01) << 6) | ((frame[4] & 0xFC) >> 2)) + 1) * 32;
      case (byte) 0xFF:
        return ((((frame[4] & 0x07) << 4) | ((frame[7] & 0x3C) >> 2)) + 1) * 32;
      case (byte) 0x1F:
        return ((((frame[5] & 0x07) << 4) | ((frame[6] & 0x3C) >> 2)) + 1) * 32;
      default:
        return ((((frame[4] & 0x01) << 6) | ((frame[5] & 0xFC) >> 2)) + 1) * 32;
    }
  }
  
  public static int getSampleCountFromBuffer(ByteBuffer buffer) {
    int offset = buffer.position();
    int firstByte = buffer.get(offset);
    switch (firstByte) {
      case (byte) 0xFE:
        return ((((buffer.get(offset + 5) & 0x01) << 6) | ((buffer.get(offset + 4) & 0xFC) >> 2)) + 1) * 32;
      case (byte) 0xFF:
        return ((((buffer.get(offset + 4) & 0x07) << 4) | ((buffer.get(offset + 7) & 0x3C) >> 2)) + 1) * 32;
      case (byte) 0x1F:
        return ((((buffer.get(offset + 5) & 0x07) << 4) | ((buffer.get(offset + 6) & 0x3C) >> 2)) + 1) * 32;
      default:
        return ((((buffer.get(offset + 4) & 0x01) << 6) | ((buffer.get(offset + 5) & 0xFC) >> 2)) + 1) * 32;
    }
  }

  public static ParsableBitArray toBitReader(byte[] frame) {
    if (frame[0] == 0x7F) { // Big endian, no conversion needed.
      return new ParsableBitArray(frame);
    }
    
    byte[] dataBuffer = Arrays.copyOf(frame, frame.length);
    if (isByteSwapped(dataBuffer)) {
      for (int i = 0; i < dataBuffer.length - 1; i += 2) {
        byte temp = dataBuffer[i];
        dataBuffer[i] = dataBuffer[i + 1];
        dataBuffer[i + 1] = temp;
      }
    }
    ParsableBitArray bitArray = new ParsableBitArray(dataBuffer);
    if (dataBuffer[0] == 0x1F) {
      // 14 bits per 16-bit word.
      // Drops the top 2 bits of every 16-bit word and packs the remaining 14 bits together.
      ParsableBitArray newBitArray = new ParsableBitArray(dataBuffer);
      while (newBitArray.bitsLeft() >= 16) {
        newBitArray.skipBits(2);
        bitArray.putBits(newBitArray.readBits(14), 14);
      }
    }
    bitArray.reset(dataBuffer);
    return bitArray;
  }

  public static boolean isByteSwapped(byte[] frame) {
    final byte unsigned = (byte) 0xFF;
    if (frame[0] == unsigned || frame[0] == (byte) 0xFE) {
      // 16 bits little endian or 14 bits little endian.
      return true;
    }
    return false;
  }

}
