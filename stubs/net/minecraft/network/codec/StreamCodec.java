package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Minecraft {@code StreamCodec} 的替身（stubs/，非原版代码）：把值写入缓冲区、再从缓冲区读回。
 */
public interface StreamCodec<B, V> {

    V decode(B buffer);

    void encode(B buffer, V value);

    default <O> StreamCodec<B, O> map(final Function<? super V, ? extends O> to, final Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return new StreamCodec<>() {
            @Override
            public O decode(final B buffer) {
                return to.apply(self.decode(buffer));
            }

            @Override
            public void encode(final B buffer, final O value) {
                self.encode(buffer, from.apply(value));
            }
        };
    }

    static <B, C, T1> StreamCodec<B, C> composite(final StreamCodec<? super B, T1> codec1, final Function<C, T1> getter1,
                                                  final Function<T1, C> factory) {
        return new StreamCodec<>() {
            @Override
            public C decode(final B buffer) {
                return factory.apply(codec1.decode(buffer));
            }

            @Override
            public void encode(final B buffer, final C value) {
                codec1.encode(buffer, getter1.apply(value));
            }
        };
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(final StreamCodec<? super B, T1> codec1, final Function<C, T1> getter1,
                                                      final StreamCodec<? super B, T2> codec2, final Function<C, T2> getter2,
                                                      final BiFunction<T1, T2, C> factory) {
        return new StreamCodec<>() {
            @Override
            public C decode(final B buffer) {
                return factory.apply(codec1.decode(buffer), codec2.decode(buffer));
            }

            @Override
            public void encode(final B buffer, final C value) {
                codec1.encode(buffer, getter1.apply(value));
                codec2.encode(buffer, getter2.apply(value));
            }
        };
    }
}
