package app.text;

import java.math.BigInteger;

public class RsaPadding extends PendingRecordBatch
{

    public static final byte[] DOLLAR_BYTES = {36};
    public BigInteger modulus = null;

    public final byte[] applyPrivatePadding(byte[] toEncrypt, byte[] magicBytes) throws CryptoException
    {
        if (toEncrypt == null)
        {
            throw new IllegalParameterException(StringCodec.unscramble("", 897, 7, 117));
        }
        if ((magicBytes.length > 0) && (toEncrypt.length != magicBytes[magicBytes.length - 1]))
        {
            throw new CryptoException(StringCodec.unscramble("", 904, 18, 86));
        }
        if (modulus == null)
        {
            throw new CryptoException(StringCodec.unscramble("", 922, 23, 58));
        }

        int keyLengthBytes = (modulus.bitLength() + 7) / 8;
        if (keyLengthBytes < 11 + magicBytes.length + toEncrypt.length)
        {
            throw new CryptoException(StringCodec.unscramble("", 945, 34, 99));
        }

        byte[] data = new byte[keyLengthBytes];
        data[1] = 1;

        if (magicBytes != DOLLAR_BYTES)
        {
            // fill with 0xFF up to a zero separator byte, then the prefix bytes and the payload
            int magicByteStartOffset = keyLengthBytes - magicBytes.length - toEncrypt.length;
            for (int index = 2; index < magicByteStartOffset - 1; index++)
            {
                data[index] = -1;
            }
            System.arraycopy(magicBytes, 0, data, magicByteStartOffset, magicBytes.length);
            System.arraycopy(toEncrypt, 0, data, magicByteStartOffset + magicBytes.length, toEncrypt.length);
        }
        else
        {
            int magicBytesOffset = keyLengthBytes - toEncrypt.length - 3;

            for (int index = 2; index < magicBytesOffset + 2; index++)
            {
                data[index] = -1;
            }
            // the '$' prefix itself is not copied; the payload follows one zero separator byte
            System.arraycopy(toEncrypt, 0, data, 3 + magicBytesOffset, toEncrypt.length);
        }

        data = this.decrypt(data);
        data = leftPad(data, keyLengthBytes);

        return data;
    }


}
