package app.text;

public class CounterStreamEngine extends FeedbackCipherMode {
    public ChaCha20Core generator = new ChaCha20Core();  // Генератор ключевого потока

    /**
     * Конструктор потокового шифра с режимом обратной связи.
     * 
     * @param key Ключ шифрования
     * @param iv Инициализационный вектор
     * @param rounds Параметр, передаваемый родительскому классу
     * @param parallelism Параметр, передаваемый родительскому классу
     * @param counter Значение, передаваемое генератору при инициализации
     */
    public CounterStreamEngine(byte[] key, byte[] iv, int rounds, int parallelism, long counter) {
        super(iv, 64, 64, rounds, parallelism, 64);
        
        // Инициализация генератора с ключом и IV
        generator.initialize(key, iv, counter);

        directMode = true;      // Прямой режим
        initialized = true;     // Устанавливаем флаг инициализации
    }

    /**
     * Метод обработки блока данных генератором ключевого потока.
     * Он вызывается в рамках режима обратной связи.
     */
    @Override
    public void encryptBlock() throws CryptoException {
        generator.update(block);
    }
}
