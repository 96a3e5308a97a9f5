package cn.com.fenlatro.interfaces.constants;

public interface Symbol {
    /**
     * 半角
     */
    String SPACE = " "; //空格
    /**
     * SEMICOLON, UP_ARROW and EXCLAMATORY are char, unlike most constants here, so String.equals
     * against them is false.
     */
    char SEMICOLON = ';'; //分号
    String COLON = ":"; //冒号
    char UP_ARROW = '^'; //上,右(键盘触发‘^’符号,即是yen(日元)键盘的作用)
    String COMMA = ","; //逗号
    String POINT = "."; //点
    char EXCLAMATORY = '!';
    String QUESTION = "?"; //问号
    String AND = "&"; //and
    String LEFT_BRACKET = "("; //左括号
    String RIGHT_BRACKET = ")"; //右括号
    String PERCENT = "%"; //百分号
    String OMISSION = "..."; //省略符号
    String LEFT_SQUARE_BRACKETS = "["; //左中括号
    String RIGHT_SQUARE_BRACKETS = "]"; //右中括号
    String SLASH = "/";
    String VERTICAL_BAR = "|";
    String EQUALS = "=";
    /**
     * Same text as WsConst._00_PLUS.
     */
    String MAX_VALUE = "99+"; //最新消息计数最大值
    String BRACKET_WITH_SPACE = "( )"; //空的括号
    String GREATER_NUMBER = ">";
    String UNDER_BAR = "_";

    /**
     * 全角
     */
    String LEFT_CHINESE_BRACKET = "（";//全角左括号
    String RIGHT_CHINESE_BRACKET = "）";

    String SINGLE_QUOTES = "'";//单引号

    String EMPTY = "";
    String ENTER = "\n";
    String HYPHEN = "-";

    String TILDE="~"; //界定符
}
