/*
 * Closed enumeration of hash algorithm names built on the XMLBeans string-enum base, with each
 * name paired with an integer code.
 */
package ooxml.encryption;

import org.apache.xmlbeans.StringEnumAbstractBase;

public final class HashAlgorithm extends StringEnumAbstractBase {
    /**
     * The codes run from 1 to 10 in listed order, so SHA256 is 2 and WHIRLPOOL is 10. The private
     * constructor keeps these ten instances the only ones.
     */
    public static final StringEnumAbstractBase.Table TABLE = new StringEnumAbstractBase.Table(new HashAlgorithm[]
            {new HashAlgorithm("SHA1", 1), new HashAlgorithm("SHA256", 2), new HashAlgorithm("SHA384", 3),
                    new HashAlgorithm("SHA512", 4), new HashAlgorithm("MD5", 5), new HashAlgorithm("MD4", 6),
                    new HashAlgorithm("MD2", 7), new HashAlgorithm("RIPEMD-128", 8), new HashAlgorithm("RIPEMD-160",
                    9), new HashAlgorithm("WHIRLPOOL", 10)});

    private HashAlgorithm(String name, int value) {
        super(name, value);
    }

    /**
     * Looks the exact name up in TABLE, so forName("SHA256") returns the instance whose code is 2.
     */
    public static HashAlgorithm forName(String name) {
        return (HashAlgorithm) TABLE.forString(name);
    }
}
