/*
 * Maps a byte back to the first enum constant whose getByte matches it, returning null when none
 * does.
 */
package com.galvato.android.drcontrol;

public class ByteCode {
    // 1個の抽象メソッドを持つインタフェース(ラムダ式で使える)
    public interface ByteCodeEnum {
        byte getByte();
    }
    public static <E extends Enum<E> & ByteCodeEnum> E toEnum(Class<E> c, byte b) {
        for (E e : c.getEnumConstants()) {
            if (b == e.getByte()) {
                return e;
            }
        }
        return null;
    }
}
