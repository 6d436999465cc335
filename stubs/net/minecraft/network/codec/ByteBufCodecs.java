package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Minecraft {@code ByteBufCodecs} 的替身（stubs/，非原版代码）：VarInt、布尔与 UTF-8 字符串（VarInt 长度前缀）。
 */
public final class ByteBufCodecs {

    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(final ByteBuf buffer) {
            int value = 0;
            // No length limit here; Minecraft's VarInt reader throws once a value runs past five
            // bytes.
            for (int shift = 0; ; shift += 7) {
                byte b = buffer.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
        }

        @Override
        public void encode(final ByteBuf buffer, final Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) {
                buffer.writeByte((v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buffer.writeByte(v);
        }
    };

    public static final StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(final ByteBuf buffer) {
            return buffer.readBoolean();
        }

        @Override
        public void encode(final ByteBuf buffer, final Boolean value) {
            buffer.writeBoolean(value);
        }
    };

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(final ByteBuf buffer) {
            // No maximum length is checked, unlike Minecraft's string codec.
            int length = VAR_INT.decode(buffer);
            return buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        }

        @Override
        public void encode(final ByteBuf buffer, final String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }
    };

    private ByteBufCodecs() {}
}
