package app.text;

public interface LogSink3 {

    // Метод для записи лога
    public abstract void record(int level, String logMessage); 
    
    // Метод для уведомления о событии
    public abstract void fireLog(int code, String tag, String message);
    
    // Метод для записи сообщения лога как обычного текста
    public abstract void logMessage(int level, String text);
}
