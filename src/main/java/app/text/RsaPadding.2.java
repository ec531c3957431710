package app.text;

public class RsaPadding extends PendingRecordBatch {

    /**
     * Converts a string or an existing digest into an AbstractDigest.
     */
    public static AbstractDigest toUri(Object $value) {
        AbstractDigest $ret;

        if ($value == null) {
            throw new IllegalParameterException(StringCipher.decode("",
                    220, 4, 65));
        } else if ($value instanceof String) {
            DigestRegistry $registry = DigestDefaults.REGISTRY;
            $ret = ServiceFactory.instance.getDigest((String)$value);
        } else if ($value instanceof AbstractDigest) {
	    $ret = (AbstractDigest)$value;
        } else {
            throw new IllegalArgumentException(StringCipher.decode("",
                    224, 20, 46));
        }

        return $ret;
    }


};
