package app.text;

public interface IntListener {

    // Метод, который будет вызван при получении значения типа int
    void accept(int value);
}
