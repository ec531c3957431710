package app.text;

// Класс CipherSuite - расширение BaseComponent для шифров
public class CipherSuite extends BaseComponent {
    /**
     * Конструктор по умолчанию.
     * Инициализирует диапазоны размеров IV и ключей,
     * а также устанавливает параметры по умолчанию.
     */
    public CipherSuite() {
        keySizes = new IntTriple[] { new IntTriple(BaseSession.ALLOW_SHORT_KEYS ? 8 : 112, 128, 8) };
        ivSizes = new IntTriple[] { new IntTriple(64, 64, 0) };
        keySize = 64;
        keyBits = 64;
        ivSize = 64;
        rounds = 1;
        parallelism = 1;
    }

    /**
     * Создание движка шифрования с указанным IV и ключом.
     * 
     * @param p0 IV (вектор инициализации)
     * @param p1 Ключ
     * @return Движок шифрования
     */
    @Override
    public CipherTransform2 buildDecryptEngine(byte[] p0, byte[] p1) {
        return new InverseCipher(p0, p1, rounds, parallelism, keyBits);
    }

    /**
     * Генерация случайного IV и установка его.
     */
    @Override
    public void generateIv() {
        setIv(SecureRandomSource.randomBytes(ivSize / 8));
    }

    /**
     * Создание движка дешифрования с указанным IV и ключом.
     * 
     * @param p0 IV (вектор инициализации)
     * @param p1 Ключ
     * @return Движок дешифрования
     */
    @Override
    public CipherTransform2 buildEncryptEngine(byte[] p0, byte[] p1) {
        return new ExpandedKeyMode(p0, p1, rounds, parallelism, keyBits);
    }

    /**
     * Генерация случайного ключа и установка его.
     */
    @Override
    public void generateKey() {
        setKey(SecureRandomSource.randomBytes(keySize / 8));
    }
}
