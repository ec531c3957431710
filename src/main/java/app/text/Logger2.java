package app.text;

// Интерфейс Logger2 предоставляет методы для логирования событий на разных уровнях
public interface Logger2 {

    // Начало логирования
    public abstract void begin();

    // Конец логирования
    public abstract void end();

    // Логирование сообщения на уровне trace
    public abstract void trace(String msg);

    // Логирование сообщения на уровне debug
    public abstract void debug(String msg);

    // Логирование сообщения на уровне warning
    public abstract void warn(String msg);

    // Логирование сообщения на уровне error
    public abstract void error(String msg);

    // Логирование сообщения на уровне fatal
    public abstract void fatal(String msg);

    // Логирование сообщения с указанием уровня (level)
    public abstract void logAt(int level, String msg);
}
