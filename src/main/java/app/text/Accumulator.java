package app.text;

public interface Accumulator {

    // Метод для обработки данных в зависимости от переданных параметров
    public void process(byte[] data, boolean flag);

    // Метод для сброса состояния аккумулятора
    public void reset();

    // Метод для получения результата обработки
    public byte[] digest();

    // Метод для обновления состояния аккумулятора новыми данными
    public void update(String name, byte[] value) throws CryptoException;
}
