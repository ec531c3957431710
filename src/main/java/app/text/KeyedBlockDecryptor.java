package app.text;

// Класс KeyedBlockDecryptor отвечает за дешифрование отдельных блоков данных 
// с использованием ключа и алгоритма шифрования.
// Он расширяет FeedbackCipherMode, который обрабатывает режим обратной связи шифрования.
public class KeyedBlockDecryptor extends FeedbackCipherMode {
    public byte[] keyBytes;    // Байтовый массив с ключом шифрования
    public int[] keyWords;     // Массив с ключом шифрования, представленный в виде целых чисел
    public int rounds;         // Количество раундов шифрования

    /**
     * Конструктор класса KeyedBlockDecryptor.
     * 
     * @param key Байтовый массив с ключом шифрования.
     * @param iv Инициализационный вектор (IV) для алгоритма шифрования.
     * @param roundCount Параметр, передаваемый родительскому классу.
     * @param parallelism Параметр, передаваемый родительскому классу.
     * @param blockSize Параметр, передаваемый родительскому классу.
     */
    public KeyedBlockDecryptor(byte[] key, byte[] iv, int roundCount, int parallelism, int blockSize) {
        // Вызов конструктора родительского класса с начальными параметрами
        super(iv, 8, 8, roundCount, parallelism, blockSize);

        keyWords = new int[16];  // Массив для ключа в виде слов
        keyBytes = new byte[16]; // Массив для ключа в виде байтов
        rounds = 16;

        rounds = CipherModeR.expandKey(key, keyWords, keyBytes);
        initialized = true;
    }

    /**
     * Метод для обработки блока данных.
     * Этот метод выполняет дешифрование текущего блока данных с использованием
     * ключа и алгоритма шифрования.
     */
    @Override
    public void encryptBlock() {
        // Вызов метода для дешифрования блока данных с помощью класса CipherModeR
        CipherModeR.encryptBlock(block, keyWords, keyBytes, rounds);
    }
}
