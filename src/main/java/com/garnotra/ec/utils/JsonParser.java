/*
 * Parses text in PHP's serialize format into Java values, using one cursor, position, that every
 * parse method shares. parseValue reads a type letter, steps over it and the colon that follows,
 * and dispatches on the letter. Each helper reads its value and leaves position just past that
 * value's terminator, so arrays and objects can call parseValue again for each key and each value.
 * PHP arrays become ordered maps, objects become PhpObject, and PHP null becomes the NULL_VALUE
 * sentinel, which callers compare by identity.
 */
package com.garnotra.ec.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class JsonParser {

    private final String input;
    /**
     * Index of the next unread character in input; it starts at 0 and only moves forward, except
     * when parseInteger moves it back after a failed conversion.
     */
    private int position;
    /**
     * 決定字串字元是單位位元組(true)或單位字元
     */
    private boolean utf8 = true;

    /**
     * 特徵鍵類型的正規表示式。排除與解序列該類型不相關的物件特徵屬性。
     */
    private Pattern keyFilter = null;


    /**
     * 構建器物件、
     * @param input 要解析的PHP輸出字串表示
     */
    public JsonParser(String input) {
        this.input = input;
    }

    /**
     * 解析物件
     *
     * @return PHP物件的Java表示
     */
    public Object parseValue() {
        Object value;
        // Past the end of input, this charAt throws StringIndexOutOfBoundsException; a letter not
        // listed below throws IllegalStateException.
        char type = input.charAt(position);
        switch(type) {
            case 'b': // Boolean
                position += 2;
                value = parseBoolean();
                break;
            case 'd': // Double
                position += 2;
                value = parseDouble();
                break;
            case 'i': // Integer
                position += 2;
                //會發生資料型態轉換失敗，所以有Double
                Number num =  parseInteger();
                if (num == null){
                    value = parseDouble();
                }
                else{
                    value = num;
                }
                break;
            case 'O': // Object
                position += 2;
                value = parseObject();
                break;
            case 'a': // Array
                position += 2;
                value = parseArray();
                break;
            case 's': // String
                position += 2;
                value = parseString();
                break;
            case 'N': // null
                position += 2;
                // PHP writes null as "N;", so the two skipped characters are the N and the
                // semicolon.
                value = NULL_VALUE;
                break;
            default:
                throw new IllegalStateException("Encountered unknown type [" + type + "]");
        }

        return value;
    }

    /**
     * 解析一個PHP物件
     * @return  The Java representation of the PHP object
     */
    private Object parseObject() {
        PhpObject object = new PhpObject();
        int length = parseLength();
        // For O:3:"Foo":1:{...} the class name is taken as 3 chars, not as UTF-8 bytes the way
        // parseString counts; adding 2 then steps over the closing quote and colon to the property
        // count.
        object.className = input.substring(position, position+length);
        position += length + 2;
        length = parseLength();                         //declaration
        for (int i = 0; i < length; i++) {
            Object property = parseValue();    // 2: key
            Object value = parseValue();              //3: value
            if (isKeyAllowed(property))
                object.properties.put(property, value);
        }
        // Steps over the closing brace after the last property.
        position++;
        return object;
    }

    /**
     * 解析一個PHP陣列
     * @return  The Java representation of the PHP array
     */
    private Map<Object, Object> parseArray() {
        int length = parseLength();

        // 放入LinkedHashMap才能保持順序
        Map<Object, Object> array = new LinkedHashMap<Object, Object>();	// 1:

        for (int i = 0;i < length; i++) {
            Object property = parseValue();    // 2: key
            Object value = parseValue();              	// 3: value
            if (isKeyAllowed(property)) {
                array.put(property, value);
            }
        }
        position++;
        return array;
    }


    /**
     * 沒有keyFilter或key不是字串時return true；否則key與keyFilter相吻合才return true
     */
    private boolean isKeyAllowed(Object key){
        if(keyFilter == null){
            return true;
        }
        if (key instanceof String){
            boolean isMatch = keyFilter.matcher((String)key).matches();
            return isMatch;
        }
        return true;
    }

    /**
     * 解析一個長度值
     * @return 長度
     */
    private int parseLength() {

        int separatorPosition = input.indexOf(':', position);
        String lengthString = input.substring(position,separatorPosition);
        int length = Integer.parseInt(lengthString);
        // Adding 2 skips the colon and the character after it, which is the opening quote of a
        // string or the brace of an array or object.
        position = separatorPosition + 2;
        return length;
    }

    /**
     * 解析一個字串
     * @return 解析出的字串
     */
    private String parseString() {

        int length = parseLength();
        int realLength = 0;
        int sum = 0;
        // The count must reach length exactly; for "s:2:"é";" the é (U+00E9) counts as 2, so the
        // loop stops with realLength 1. If the sum steps over length, the loop reads on until
        // charAt throws.
        while(sum!=length){
            char c = input.charAt(position + realLength++);
            if(this.utf8){ // UTF8: count the bytes this character takes
                if (c >= 0x0001 && c <= 0x007F)
                    sum++;
                else if (c > 0x07FF && !Character.isSurrogate(c))
                    sum+=3;
                else
                    sum+=2;
            }
            else
                sum++; // ISO-8859-1: one byte is one char
        }
        String res = input.substring(position, position + realLength);
        // Adding 2 skips the closing quote and the semicolon.
        position += realLength + 2;
        return res;
    }

    /**
     * 解析一個布林值
     * @return 解析出的布林值
     */
    private Boolean parseBoolean() {
        int semicolonPosition = input.indexOf(';', position);
        String booleanString = input.substring(position,semicolonPosition);
        // Any other text goes straight to Boolean.valueOf, which returns true only for "true" in
        // any letter case.
        if (booleanString.equals("1"))
            booleanString = "true";
        else if (booleanString.equals("0"))
            booleanString = "false";
        position = semicolonPosition + 1;
        return Boolean.valueOf(booleanString);
    }

    /**
     * 解析一個Double
     * @return 解析出的Double
     */
    private Double parseDouble() {
        int semicolonPosition = input.indexOf(';', position);
        String DoubleString = input.substring(position,semicolonPosition);
        position = semicolonPosition + 1 ;
        return Double.valueOf(DoubleString);
    }

    /**
     * 解析一個Integer
     * @return 解析出的Integer，轉換失敗時回傳null並還原位置
     */
    private Integer parseInteger() {
        int semicolonPosition = input.indexOf(';', position);
        int currentPosition = position;
        String IntegerString = input.substring(position,semicolonPosition);
        position = semicolonPosition + 1;
        try{
            return Integer.valueOf(IntegerString);
        }catch(Exception ex){
            position = currentPosition;
            return null;
        }
    }


    /**
     * Representation of a PHP object.
     * <p>
     * An Object is returned by the parser, when a serialized class
     * occurs in the serialized string.
     * 當回傳類別時，建立一個物件。
     *
     */
    public static class PhpObject {

        /** The class name. */
        private String className;

        /** A map of properties of this class. */
        private Map<Object, Object> properties = new HashMap<Object, Object>();

        @Override
        public String toString() {
            return "\"" + className + "\" : " + properties.toString();
        }
    }


    /**
     * If that special value is returned by the parser, the serialized string
     * contained the null value.
     * 假如回傳"N"，代表字串是null值。
     */
    public static final Object NULL_VALUE = new Object() {

        @Override
        public String toString() {
            return "NULL";
        }
    };
}
