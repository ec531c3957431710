package app.text;

/**
 * Абстрактный класс CipherParams является базовым для реализации параметров шифрования.
 * Он обеспечивает функциональность для настройки размеров ключа и IV, а также для создания
 * движков шифрования и дешифрования с использованием заданных параметров.
 * 
 * Класс предоставляет методы для установки ключа, размера ключа, IV и размера IV,
 * а также создание соответствующего движка для шифрования или дешифрования.
 */
public abstract class CipherParams {

    // Ключ шифрования
    public byte[] key = null;

    // Вектор инициализации (IV)
    public byte[] iv = null;

    // Массивы с допустимыми размерами ключей и IV
    public IntTriple[] keySizes;
    public IntTriple[] ivSizes;

    // Текущие размеры ключа и IV
    public int keySize;
    public int ivSize;

    // Количество раундов
    public int rounds;

    // Количество параллельных потоков
    public int parallelism;

    // Поле для хранения размера ключа в битах
    public int keyBits;

    // Creates the decrypting engine (the FeedbackMode side)
    public CipherTransform2 createDecryptEngine() {
        return buildDecryptEngine(key, iv);
    }

    // Builds the decrypting engine from (key, iv)
    public abstract CipherTransform2 buildDecryptEngine(byte[] p0, byte[] p1);

    // Установка размера ключа
    public void setKeySize(int size) throws CryptoException {
        // Флаг для проверки валидности размера ключа
        boolean isValid = false;
        int index = 0;
        
        // Проверка размера ключа
        search:
        while (index < keySizes.length) {
            IntTriple range = keySizes[index];

            if (range.third <= 0) {
                if (size == range.first || size == range.second) {
                    isValid = true;
                    break;
                }
                ++index;
                continue;
            }

            int i = range.first;
            while (true) {
                if (i > range.second) {
                    break;
                }

                if (i == size) {
                    isValid = true;
                    break search;
                }

                i += range.third;
            }

            ++index;
        }

        if (!isValid) {
            throw new CryptoException(StringDecoder.unscrambleString("", 41, 43, 0x6C));
        }

        // Установка нового размера ключа
        this.keySize = size;
    }

    // Установка ключа
    public void setKey(byte[] keyBytes) {
        this.keyBits = keyBytes.length * 8;  // Размер ключа в битах
        this.key = keyBytes.clone();  // Установка ключа
    }

    // Генерация нового вектора инициализации (IV)
    public abstract void generateIv();

    // Установка параллелизма
    public void setParallelism(int parallelism) {
        this.parallelism = parallelism;
    }

    // Creates the encrypting engine (the FeedbackCipherMode side), making a missing key or IV
    public CipherTransform2 createEncryptEngine() {
        // Если IV не установлен, генерируем новый
        if (this.iv == null) {
            this.generateIv();
        }

        // Если ключ не установлен, генерируем новый
        if (this.key == null) {
            this.generateKey();
        }

        return buildEncryptEngine(this.key, this.iv);
    }

    // Builds the encrypting engine from (key, iv)
    public abstract CipherTransform2 buildEncryptEngine(byte[] p0, byte[] p1);

    // Установка размера вектора инициализации (IV)
    public void setIvSize(int ivSize) {
        try {
            int index = 0;  // Индекс для проверки диапазонов размеров IV
            boolean isValidSize = false;  // Флаг для проверки валидности размера IV

            // Проверка, если заданный размер IV соответствует одному из допустимых диапазонов
            nextRange:
            while (index < ivSizes.length) {
                IntTriple triple = ivSizes[index];
                int currentSize = triple.first;

                // Перебираем возможные размеры в диапазоне
                while (currentSize != ivSize) {
                    if (currentSize == triple.second) {
                        index++;
                        continue nextRange;  // Переходим к следующему диапазону, если не нашли подходящий размер
                    }

                    currentSize += triple.third;
                }

                isValidSize = true;  // Если нашли подходящий размер, выходим из цикла
                break;
            }

            // Если размер IV не найден, выбрасываем исключение
            if (!isValidSize) {
                throw new CryptoException(StringDecoder.unscrambleString("", 0, 41, 11));
            }

            // Устанавливаем размер IV, если он прошел валидацию
            this.ivSize = ivSize;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Установка вектора инициализации (IV)
    public void setIv(byte[] iv) {
        // Устанавливаем размер IV, проверяя его на допустимость
        this.setIvSize(iv.length * 8);

        // Копируем вектор инициализации, чтобы предотвратить изменения
        this.iv = iv.clone();
    }

    // Получение текущего размера ключа
    public int getKeySize() {
        return this.keySize;
    }

    // Генерация ключа
    public abstract void generateKey();

    // Установка количества раундов
    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    // Пробрасывает исключение без объявления его в сигнатуре
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Settings that the specs read: the feedback width in bits (8 gives CFB8/OFB8), the IV size they generate,
    // and the data width some specs hand their engines
    public int blockBits;
    public int ivBits;
    public int dataWidth;

    // setKeySize for callers that take a refused size as the library's unchecked exception.
    public void setKeyLength(int bits) {
        try {
            setKeySize(bits);
        } catch (CryptoException e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }
}
