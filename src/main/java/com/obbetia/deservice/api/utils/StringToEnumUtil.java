package com.obbetia.deservice.api.utils;

public class StringToEnumUtil {

    /**
     * @param enumType 参数的枚举类型
     * @param name     参数名称，为枚举的成员，区分大小写
     * @return 返回相应枚举的引用，找不到时返回null
     */
    public static <T extends Enum<T>> T valueOf(Class<T> enumType, String name) {
        // Callers must null-check the result, because a wrong-case name, an unknown name and a
        // null name all give null.
        try {
            return Enum.valueOf(enumType, name);     //枚举找不到时抛出异常
        } catch (IllegalArgumentException exception) {
            return null;    //枚举值中没有name这个成员时抛出异常
        } catch (NullPointerException exception) {
            return null;    //参数 name 为 null时抛出异常
        }
    }
}
