/*
 * Decides whether a string can be sent as it is or must instead be carried as the Base64 of its
 * UTF-8 bytes. The caller supplies the character test, and the two predicates here provide the
 * usual tests. The predicates are also exposed as Kotlin function objects so they can be passed
 * straight to base64EncodeIfNeeded.
 */
package app.proxy2;

import android.util.Base64;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class AsciiEncodingKt
{
    public static final Function1<Character, Boolean> isPrintableChar = AsciiEncodingKt::isPrintableAscii;
    public static final Function1<Character, Boolean> isPrintableOrTabChar = AsciiEncodingKt::isPrintableOrTab;

    // 字符串中有字符不满足 isAsciiChar 时，返回其 UTF-8 字节的 Base64 编码，否则原样返回
    public static final String base64EncodeIfNeeded(String value, Function1<? super Character, Boolean>
            isAsciiChar)
    {
        // 检查字符串的所有字符是否都满足 isAsciiChar
        for(int i = 0; i < value.length(); ++i) {
            if (!isAsciiChar.invoke(value.charAt(i)).booleanValue()) {
                // 存在不满足的字符，需要Base64编码
                try
                {
                    byte[] bytes = value.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    // Flag 2 is Base64.NO_WRAP, so the result has no line breaks. For example, "é"
                    // gives the bytes C3 A9, which encode to "w6k=".
                    String encoded = Base64.encodeToString(bytes, 2);
                    Intrinsics.checkNotNull(encoded);
                    return encoded;
                }
                catch (Throwable e)
                {
                    // On any failure the input comes back unchanged, so the caller cannot tell a
                    // failed encoding from a string that needed none.
                    e.printStackTrace();
                    return value;
                }
            }
        }
        // 全部满足，直接返回
        return value;
    }

    public static final boolean isPrintableAscii(char c)
    {
        // The space character is excluded, so only 0x21 to 0x7E pass.
        return '!' <= c && c < 127;
    }

    public static final boolean isPrintableOrTab(char c)
    {
        // Accepts tab, plus 0x20 to 0x7E, which includes the space character.
        return c == '\t' || ' ' <= c && c < 127;
    }
}
