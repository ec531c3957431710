package app.text;

public class ConfigHandler extends LevelGate implements Loadable {
    public Config2 context;


    public boolean autoFlush = true;
    public boolean autoClose = true;
    public boolean allowWrite = false;

    public boolean autoCommit = true;

    public boolean active5 = true;
    @Override
    public String handleCommand(HeaderParam param) {
        boolean matched = param.nameEquals(TextFragments.extractTextFragment("",
                202, 12, 125));
        String var1 = "";
        if (matched) {
            if (param.valueless) {
                return "" + context.primaryFlag;
            }
            context.primaryFlag = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                214, 15, 117))) {
            if (param.valueless) {
                return new StringBuilder().append("").append(!(context.mode == 3)).toString();
            }
            context.setMode(!param.isEnabled() ? 3 : 0);
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                229, 16, 15))) {
            if (param.valueless) {
                return "" + context.locked;
            }
            context.locked = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                245, 20, 77))) {
            if (param.valueless) {
                return "" + context.readOnly;
            }
            context.readOnly = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                265, 14, 24))) {
            if (param.valueless) {
                return "" + context.internal;
            }
            context.internal = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                279, 21, 65))) {
            if (param.valueless) {
                return "" + context.logConfigFile;
            }
            context.logConfigFile = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                300, 31, 47))) {
            if (param.valueless) {
                return "" + context.extendedFlag;
            }
            context.extendedFlag = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                331, 23, 66))) {
            if (param.valueless) {
                return "" + context.mode;
            }
            int value = param.getIntValue();
            context.setMode(value);
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                354, 13, 3))) {
            if (param.valueless) {
                return "" + context.numericOption;
            }
            context.numericOption = param.getIntValue();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                367, 28, 47))) {
            if (param.valueless) {
                return "" + this.autoFlush;
            }
            this.autoFlush = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                395, 29, 22))) {
            if (param.valueless) {
                return "" + this.autoClose;
            }
            this.autoClose = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                424, 15, 5))) {
            if (param.valueless) {
                return "" + this.autoCommit;
            }
            this.autoCommit = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                439, 26, 67))) {
            if (param.valueless) {
                return "" + context.extraFlag;
            }
            context.extraFlag = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                465, 20, 41))) {
            if (param.valueless) {
                return context.firstText;
            }
            context.firstText = param.rawValue;
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                485, 18, 110))) {
            if (param.valueless) {
                return context.secondText;
            }
            context.secondText = param.rawValue;
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                503, 11, 110))) {
            if (param.valueless) {
                return "" + context.level;
            }
            Config2 config = context;
            int value = param.getIntValue();
            // the level must lie in 0..3, and a locked context only accepts 0
            if (value < 0 || value > 3) {
                throw new AppExit(null, 202,
                        TextFragments.extractTextFragment("",
                        21, 26, 26));
            }
            if (config.locked && value != 0) {
                throw new AppExit(null, 202,
                        TextFragments.extractTextFragment("",
                        47, 75, 28));
            }
            config.level = value;
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                514, 11, 2))) {
            if (param.valueless) {
                return "" + this.allowWrite;
            }
            this.allowWrite = param.isEnabled();
        } else if (param.nameEquals(TextFragments.extractTextFragment("",
                525, 20, 12))) {
            if (param.valueless) {
                return "" + this.active5;
            }
            this.active5 = param.isEnabled();
        } else {
            if (param.nameEquals(TextFragments.extractTextFragment("",
                    545, 12, 31)) && param.valueless) {
                Config2 config = context;
                // lists the open tags: the name where one is set, else its offset
                if (!config.finished) {
                    TagStack tags = config.tags;
                    for (int i = 0; i < tags.depth; i++) {
                        StringBuilder builder;
                        String part;
                        if (tags.names[i].length() > 0) {
                            builder = new StringBuilder();
                            builder.append(var1);
                            builder.append("");
                            part = tags.names[i];
                        } else {
                            builder = new StringBuilder();
                            builder.append(var1);
                            builder.append("");
                            builder.append(tags.offsets[i]);
                            part = "";
                        }
                        var1 = builder.append(part).toString();
                    }
                }
                return var1;
            }
            if (!param.nameEquals(TextFragments.extractTextFragment("",
                    557, 16, 50))) {
                return super.handleCommand(param);
            }
            if (param.valueless) {
                return "" + context.stamping;
            }
            context.readOnly = param.isEnabled();
            context.stamping = param.isEnabled();
        }
        return "";
    }
}
