package app.text;

// Класс LabeledSpec - расширение BaseConfig для хранения параметров с метками
public class LabeledSpec extends BaseConfig {
    public TextBuffer name;
    public TextBuffer label;
    public TextBuffer info;
    public boolean selected;  // True, если параметры выбраны

    // Конструктор LabeledSpec
    public LabeledSpec() {
        name = new TextBuffer();
        label = new TextBuffer();
        info = new TextBuffer();
        selected = false;
    }

    // Конструктор LabeledSpec с параметрами
    public LabeledSpec(String name, String label, boolean selected, String info) {
        this.name = new TextBuffer(); 
        this.name.setString(name);
        this.label = new TextBuffer();
        this.label.setString(label);
        this.info = new TextBuffer();
        this.info.setString(info);
        this.selected = selected;
    }
}
