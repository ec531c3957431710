package app.text;

// Класс Rc4Cipher - расширение ByteProcessor, генерирующее ключевой поток RC4
public class Rc4Cipher extends ByteProcessor {
    // Массив S-блока
    public int[] sBox;
    
    // Массив счетчиков для хранения состояний алгоритма RC4: индексы i и j
    public int[] counters;

    // Конструктор
    public Rc4Cipher() {
        sBox = new int[0x100]; // Инициализация массива s-блоков
        this.counters = new int[2]; // Инициализация массива для счетчиков
        counters[1] = 0;
        counters[0] = 0;
    }

    // Метод для обработки данных: заменяет каждый байт байтом ключевого потока
    @Override
    public void process(byte[] data) {
        byte[] byteData = data;
        
        // Если массив данных не пустой
        if (byteData != null && byteData.length > 0) {
            // Извлекаем текущие значения индексов из массива счетчиков
            int i = this.counters[0];
            int j = this.counters[1];
            
            // Проходим по каждому байту данных
            for (int k = 0; k < byteData.length; ++k) {
                // Обновляем индекс i в диапазоне 0-255
                i = i + 1 & 0xFF;
                
                // Получаем значение из массива s-блоков
                int t = this.sBox[i];
                
                // Обновляем индекс j в диапазоне 0-255
                j = j + t & 0xFF;
                
                // Обмен значениями в массиве s-блоков
                this.sBox[i] = this.sBox[j];
                this.sBox[j] = t;
                
                // Записываем байт ключевого потока на место данных
                byteData[k] = (byte)(this.sBox[this.sBox[i] + t & 0xFF] & 0xFF);
            }
            
            // Сохраняем обновленные значения индексов в массив счетчиков
            this.counters[0] = i;
            this.counters[1] = j;
        }
    }

    // Метод для инициализации ключа шифрования
    public void init(byte[] key) {
        // Сброс индексов
        counters[1] = 0;
        counters[0] = 0;

        // Если ключ не передан или его длина равна 0, завершаем инициализацию
        if (!(key == null)) {
            if (key.length != 0) {
                // Инициализация s-блока (таблицы подстановок)
                for (int i = 0; i < 0x100; ++i) {
                    this.sBox[i] = i;
                }

                // Перестановка значений в s-блоке с использованием ключа
                int t = 0;
                for (int s = 0; s < 0x100; ++s) {
                    int a = this.sBox[s];
                    t = t + a + key[s % key.length] & 0xFF; // Обработка значений ключа
                    this.sBox[s] = this.sBox[t]; // Обмен значениями в s-блоке
                    this.sBox[t] = a;
                }
            }
        }
    }
}
