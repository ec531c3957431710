package app.text;

// Класс ProcessorState хранит информацию о состоянии процесса обработки данных.
public class ProcessorState extends BaseConfig {

    public int bytesIn;        // Количество байтов, входящих в процессор
    public int bytesOut;       // Количество байтов, выходящих из процессора
    public int blockPos;       // Позиция текущего блока данных

   // Флаги состояния
    public boolean flushed;    // Флаг сброса данных
    public boolean aborted;    // Флаг прерывания
    public boolean finished;  // Завершение

    // Буфер для данных
    public TextBuffer buffer = new TextBuffer();

    // Конструктор по умолчанию
    public ProcessorState() {
        reset();
    }

    // Метод для сброса состояния процессора
    public void reset() {
        bytesIn = 0;
        bytesOut = 0;
        blockPos = 0;

        // Сброс флагов
        flushed = false;
        aborted = false;
        finished = false;

        buffer.clear(); // Очистка буфера
    }

}
