package app.text;

// Класс XxteaDecryptor - расширение FeedbackMode для дешифрования с использованием алгоритма XXTEA
public class XxteaDecryptor extends FeedbackMode {
    public int[] keyWords;

    /**
     * Конструктор XxteaDecryptor.
     *
     * @param key         Ключ шифрования
     * @param iv          Начальный вектор (IV)
     * @param rounds      Дополнительный параметр инициализации
     * @param parallelism Дополнительный параметр инициализации
     * @param blockSize   Размер блока
     */
    public XxteaDecryptor(byte[] key, byte[] iv, int rounds, int parallelism, int blockSize) {
        super(iv, iv.length, iv.length, rounds, parallelism, blockSize);
        // Загрузка ключа
        keyWords = new int[4];
        XxteaEngine.loadWords(key, keyWords);
        initialized = true; // Флаг инициализации
    }

    /**
     * Обработка блока данных для дешифрования.
     */
    @Override
    public void cipherBlock() {
        if (mode != 4 && mode != 3 && mode != 6) {
            // Если режим не 4, не 3 и не 6, выполняем дешифрование XXTEA
            byte[] workBuffer = workBlock; // Буфер для обработки данных
            int[] key = keyWords; // Ключ

            // Определяем размер данных в 32-битных словах
            int numWords = workBuffer.length >>> 2;

            // Вычисляем сумму для итераций (0x9E3779B9 - константа delta)
            int sum = (52 / numWords + 6) * 0x9E3779B9;

            // Массив для хранения данных в виде 32-битных слов
            int[] tempBuffer = new int[numWords];

            // Чтение данных из буфера в массив tempBuffer
            for (int i = 0; i < numWords; i += 1) {
                tempBuffer[i] = XxteaEngine.readInt(workBuffer, i * 4);
            }

            // Извлекаем начальные значения z и y
            int y = numWords - 1;
            int z = tempBuffer[0];

            // Основной цикл дешифрования
            while (sum != 0) {
                // Ключ для текущей итерации
                int keyIndex = (sum >>> 2) & 3;

                // Дешифрование справа налево
                for (int j = y; j > 0; j -= 1) {
                    int prev = tempBuffer[j - 1];
                    int current = tempBuffer[j];

                    // Вычисляем новое значение z
                    z = current - ((z ^ sum) + (key[j & 3 ^ keyIndex] ^ prev)
                                    ^ (prev >>> 5 ^ z << 2) + (z >>> 3 ^ prev << 4));
                    tempBuffer[j] = z;
                }

                // Дешифруем первый элемент (позиция 0)
                int last = tempBuffer[y];
                z = tempBuffer[0] - ((z ^ sum) + (key[keyIndex] ^ last)
                                                ^ (last >>> 5 ^ z << 2) + (z >>> 3 ^ last << 4));
                tempBuffer[0] = z;

                // Уменьшаем сумму для следующей итерации
                sum -= 0x9E3779B9;
            }

            // Записываем обратно дешифрованные данные в буфер
            for (int i = 0; i < numWords; i++) {
                XxteaEngine.writeInt(tempBuffer[i], workBuffer, i * 4);
            }
        } else {
            // В режимах 4, 3 и 6 вызываем трансформацию данных
            XxteaEngine.transform(workBlock, keyWords);
        }
    }
}
