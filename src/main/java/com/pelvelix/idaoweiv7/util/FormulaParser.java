/*
 * Turns a formula whose operands may be field keys beginning with "f:" into a plain arithmetic
 * string. Keys are replaced by their values from valueMap, each wrapped in parentheses, while
 * literal operands and the operators ( ) * + - / % are copied unchanged. validateOperand checks
 * each key's value. The first missing or non-numeric value shows a toast naming the field by its
 * nickValueMap entry and makes the whole build return null.
 */
package com.pelvelix.idaoweiv7.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;

import java.util.Map;

/**
 * @description 公式计算 计算公式分析
 * @Package {@link com.pelvelix.idaoweiv7.util}
 */
public class FormulaParser {
    //计算公式分析  40f:1+(40+-f:2
    public static String buildExpression(Context context, String expression,
                                         Map<String, String> valueMap,
                                         Map<String, String> nickValueMap) {
        StringBuilder sb = new StringBuilder();


        // 当traversingString长度大于0时，代表是操作数
        // 当传至的是操作符时，直接将traversingString拼接至sb中，并将traversingString至空
        // 若遍历当中取到的是操作数，则需要获取操作数对应的数值，若未获取到数值或者数值不合规则就提示用户
        char[] chars = expression.toCharArray();
        String traversingString = "";
        // Example: "f:1+(40-f:2)" with f:1 = "5" and f:2 = "-3" gives "(5)+(40-(-3))"; the
        // parentheses stop a negative value from running into the operator before it.
        for (char c : chars) {
            boolean isOperator = isOperator(c);
            // Trimming on every pass drops spaces around tokens, so "f:1 + 2" still looks up the
            // key "f:1".
            traversingString = traversingString.trim();
            if (isOperator) {
                if (traversingString.length() > 0) {
                    // 操作数，需要校验
                    if (traversingString.startsWith("f:")) {
                        // 以f:开头的是需要取值的操作数
                        String value = valueMap.get(traversingString);
                        if ((value = validateOperand(context, value, traversingString, nickValueMap)) == null) {
                            // 如果没获取到数值，或者是数值不符合规则，就中断操作
                            return null;
                        }
                        sb.append("(");
                        sb.append(value);
                        sb.append(")");
                    } else {
                        sb.append(traversingString);
                    }
                    traversingString = "";
                }
                sb.append(c);
            } else {
                traversingString = traversingString + c;
            }
        }
        // The text after the last operator is never flushed inside the loop, so the key-or-literal
        // handling is repeated here; a formula with no operator at all goes only through this
        // block.
        if (traversingString.length() > 0) {
            // 操作数，需要校验
            if (traversingString.startsWith("f:")) {
                // 以f:开头的是需要取值的操作数
                String value = valueMap.get(traversingString);
                if ((value = validateOperand(context, value, traversingString, nickValueMap)) == null) {
                    // 如果没获取到数值，或者是数值不符合规则，就中断操作
                    return null;
                }
                sb.append("(");
                sb.append(value);
                sb.append(")");
            } else {
                sb.append(traversingString);
            }
        }

        return sb.toString();
    }

    /**
     * 校验操作数是否合规
     *
     * @param value    操作数当前的值
     * @param operand  操作数的key
     * @param nickName 操作数昵称
     * @return 数值合规返回操作数的值，否则返回null
     */
    private static String validateOperand(Context context, String value, String operand, Map<String, String> nickName) {
        if (TextUtils.isEmpty(value)) {
            ToastCompat.makeToast(context, nickName.get(operand) + context.getString(R.string.table_add_calculation_write), Toast.LENGTH_SHORT).show();
            return null;
        }
        // 若操作数的值包含中文字符‘：’
        // 则需要将前面的昵称部分去除
        if (value.contains("\uFF1A")) {
            // 去除昵称部分
            value = value.substring(nickName.get(operand).length() + 1);
            // 去除完可能为空
            if (TextUtils.isEmpty(value)) {
                ToastCompat.makeToast(context, nickName.get(operand) + context.getString(R.string.table_add_calculation_write), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        try {
            // 处理负数
            if (value.startsWith("-")) {
                Double.parseDouble(value.substring(1));
            } else {
                Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            ToastCompat.makeToast(context, nickName.get(operand)+context.getString(R.string.table_add_calculation_write_error), Toast.LENGTH_SHORT).show();
            return null;
        }
        return value;
    }

    /**
     * 判断字符是否为操作符
     *
     * @return true 是，false 否
     */
    private static boolean isOperator(char c) {
        // Minus is always treated as an operator, so a negative literal such as "-3" in the
        // formula is copied as '-' followed by "3".
        return  c == '(' ||
                c == ')' ||
                c == '*' ||
                c == '+' ||
                c == '-' ||
                c == '/' ||
                c == '%';
    }
}
