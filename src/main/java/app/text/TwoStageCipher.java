package app.text;

/**
 * Класс TwoStageCipher читает и записывает BER-структуру из двух элементов:
 * записи байтов и целого числа.
 * 
 * Запись:
 * 1. Первый элемент записывается во временный BitWriter.
 * 2. Затем записывается второй элемент.
 * 
 * Чтение:
 * 1. Читает первый элемент.
 * 2. Читает второй элемент.
 * 
 * Наследуется от класса BaseCodec, который отвечает за чтение данных BER.
 */
public class TwoStageCipher extends BaseCodec {
    
    // Первый элемент структуры
    public ByteArrayRecord m_level2Encoded = new ByteArrayRecord();
    
    // Второй элемент структуры
    public BigEndianInt m_level3Encoded = new BigEndianInt();
    
    /**
     * Конструктор класса TwoStageCipher.
     */
    public TwoStageCipher() {
        offset = 0x30; // 48
    }

    /**
     * Записывает данные в формате BER.
     * 
     * @param encoder Экземпляр BitWriter, который используется для записи данных.
     */
    @Override
    public void writeTo(BitWriter encoder) {
        // Создаем новый экземпляр BitWriter для записи данных
        BitWriter tempEncoder = new BitWriter();
        
        // Записываем первый элемент
        m_level2Encoded.writeTo(tempEncoder);
        
        // Записываем второй элемент
        tempEncoder.writeInteger(m_level3Encoded.value, m_level3Encoded.offset);
        
        tempEncoder.flags = offset;
        
        // Записываем закодированные данные в основной encoder
        encoder.writeBytes(tempEncoder.encode());
    }
    
    /**
     * Чтение содержимого структуры.
     * 
     * @param data Массив байтов с данными.
     * @param position Позиция в массиве данных для начала чтения.
     * @return Позиция в массиве после чтения данных.
     */
    @Override
    public int readContent(byte[] data, int position) {
        // Чтение первого элемента
        int newPosition = m_level2Encoded.readValue(data, position);
        if (!m_level2Encoded.complete) {
            return newPosition;
        }
        
        // Чтение второго элемента
        newPosition = m_level3Encoded.readValue(data, newPosition);
        if (!m_level3Encoded.complete) {
            return newPosition;
        }
        
        // Завершаем процесс чтения
        return finishContent(data, newPosition);
    }
}
