/*
 * Encodes bytes as standard Base64 text, using the A–Z, a–z, 0–9, + and / alphabet with = padding,
 * and decodes that text back to bytes. The encoder adds a space after every 15 four-character
 * groups. decode collects bytes in an in-memory stream filled by decodeToStream, which maps each
 * character through decodeChar and skips whitespace found between four-character groups.
 */
package com.prilavan.k12_p.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * base64编码工具类
 *
 */
public class Base64Utils 
{

	/**
	 * Index is a 6-bit value from 0 to 63, and the entry is the character that stands for it.
	 */
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static String encode(byte[] input) 
    {
        int iLen = input.length;
        int ip = 0;
        int nextSafeByteCount = 0;
        // Capacity is only a size hint; the output is about 4/3 of the input plus the inserted
        // spaces.
        StringBuffer sb=new StringBuffer(iLen*3/2);
        // Handles only complete 3-byte groups. With 5 input bytes this runs once, leaves ip at 3,
        // and the 2-byte tail branch below finishes the rest.
        while (ip <= iLen - 3) 
        {
            // Masking with 0xff turns the signed byte into 0..255, so the unsigned shifts below
            // bring in no sign bits.
            int i0 = input[ip++] & 0xff;
            int i1 = input[ip++] & 0xff;
            int i2 = input[ip++] & 0xff;
            // Splits 24 bits into four 6-bit indexes. For "Man" (77, 97, 110) this gives 19, 22,
            // 5, 46, which the alphabet turns into "TWFu".
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            
            sb.append(ALPHABET[o0]);
            sb.append(ALPHABET[o1]);
            sb.append(ALPHABET[o2]);
            sb.append(ALPHABET[o3]);
            
            
            // 每输出15组后插入一个空格
            nextSafeByteCount++;
            // A space goes in after 15 groups, which is 60 characters; decodeToStream skips it
            // because it falls on a group boundary.
            if( nextSafeByteCount>14 )
            {
            	sb.append(" ");
            	nextSafeByteCount=0;
            }
        }
        // Two bytes are left over: they give three characters plus one '=' pad, and the low bits
        // of o2 stay zero.
        if (ip == iLen - 2) 
        {
            int i0 = input[ip++] & 0xff;
            int i1 = input[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2);
            
            sb.append(ALPHABET[o0]);
            sb.append(ALPHABET[o1]);
            sb.append(ALPHABET[o2]);
            sb.append("=");
        } 
        else if (ip == iLen - 1) 
        {
            // One byte is left over: it gives two characters plus "==". Empty input takes neither
            // branch and returns "".
            int i0 = input[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4);
            
            sb.append(ALPHABET[o0]);
            sb.append(ALPHABET[o1]);
            sb.append("==");
        }
        return sb.toString();
    }

    /**
     * '=' maps to 0 so that padding adds only zero bits to the group. Any other character outside
     * the alphabet throws a RuntimeException.
     */
    private static int decodeChar(char c) 
    {
        int decode = 0;
        if (c >= 'A' && c <= 'Z')
            decode = (int) c - 65;
        else if (c >= 'a' && c <= 'z')
            decode = (int) c - 97 + 26;
        else if (c >= '0' && c <= '9')
            decode = (int) c - 48 + 26 + 26;
        else
            switch (c) 
            {
            case '+':
                decode = 62;
                break;
            case '/':
                decode = 63;
                break;
            case '=':
                decode = 0;
                break;
            default:
                throw new RuntimeException("unexpected code: " + c);
            }
        
        return decode;
    }

    /**
     * An IOException from the stream is rethrown as an unchecked RuntimeException without its
     * cause. Bad characters also surface as RuntimeException from decodeChar.
     */
    public static byte[] decode(String code) 
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
		try 
		{
			decodeToStream(code, baos);
		}
		catch (IOException e) 
		{
			throw new RuntimeException();
		} 
        
        byte[] data = baos.toByteArray();

        try 
        {
            baos.close();
        } 
        catch (IOException e) 
        {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return data;
    }

    /**
     * Each group must have four characters. Truncated input makes charAt throw
     * StringIndexOutOfBoundsException. A '=' in the third or fourth position ends decoding, so any
     * text after the first padded group is ignored.
     */
    private static void decodeToStream(String encoded, OutputStream out) throws IOException 
    {
        int i = 0;
        int length = encoded.length();

        while (true) 
        {
            // Every char at or below ' ' counts as whitespace, which covers spaces, tabs and line
            // breaks, but only at group boundaries.
            while (i < length && encoded.charAt(i) <= ' ') {
                i++;
            }
            if( i==length ) break;
            // Packs the four 6-bit values into 24 bits, most significant first, so the three
            // output bytes are bits 23–16, 15–8 and 7–0.
            int tri = (decodeChar(encoded.charAt(i)) << 18)+ (decodeChar(encoded.charAt(i + 1)) << 12)
            		+ (decodeChar(encoded.charAt(i + 2)) << 6)+ (decodeChar(encoded.charAt(i + 3)));
            out.write((tri >> 16) & 255);
            
            if (encoded.charAt(i + 2) == '=') break;
            out.write((tri >> 8) & 255);
            
            if (encoded.charAt(i + 3) == '=') break;
            out.write(tri & 255);
            i += 4;
        }
    }
}
