/*
 * Builds a small arithmetic puzzle as an eight-slot string array: left operand, operator, right
 * operand, answer, then four shuffled single-digit choices. generateProblem picks the numbers and
 * the operator, and fillOperands draws the choices by mixing the answer's digits with random other
 * digits. Two static lists carry state between these steps: digitPool holds the digits still free
 * to use, and operandPool holds the choices being shuffled. Each call resets both before use. If
 * any slot is still null at the end, a fixed problem is returned instead.
 */
package com.nornezo.tv.util;

import java.util.ArrayList;
import java.util.Random;

/**
 * 作用：数学题生成器
 */

public class MathCaptchaGenerator {
    /**
     * 数学运算-运算符
     * */
    private static String[] operators = {"+", "x"};
    /**
     * 选项候选数字
     * */
    private static ArrayList<String> operandPool = new ArrayList<>();
    /**
     * 数字池：用于抽取问题及选项中的数字
     * */
    private static ArrayList<String> digitPool = new ArrayList<>();

    /**
     * 生成数学题
     * @return 计算题
     */
    public static String[] generateProblem() {
        String[] problem = new String[8];
        Random random = new Random();
        // Both operands are in 4..9 because nextInt(6) gives 0..5, so sums run from 8 to 18 and
        // products from 16 to 81, never more than two digits.
        int left = random.nextInt(6) + 4;
        int right = random.nextInt(6) + 4;
        int operatorIndex = random.nextInt(2);
        problem[1] = operators[operatorIndex];
        // Refills digitPool with all ten digits, so digits removed by the previous call are
        // available again.
        resetDigitPool();
        String operator = problem[1];
        byte operatorType = -1;
        // Maps the operator string to a type code. Each case value is the hashCode of a
        // one-character string, which equals its char value, and equals confirms the match.
        switch(operator.hashCode()) {
            case 43:
                if (operator.equals("+")) {
                    operatorType = 0;
                }
                break;
            case 45:
                if (operator.equals("-")) {
                    operatorType = 2;
                }
                break;
            case 120:
                if (operator.equals("x")) {
                    operatorType = 1;
                }
                break;
            case 247:
                if (operator.equals("÷")) {
                    operatorType = 3;
                }
        }

        int operand;
        String unitsDigit;
        String tensDigit;
        int value;
        switch(operatorType) {
            case 0:
                value = left + right;
                problem[0] = left + "";
                problem[2] = right + "";
                problem[3] = value + "";
                // Splits the answer into units and tens digits; for example 7 + 8 = 15 gives units
                // "5" and tens "1".
                unitsDigit = value % 10 + "";
                tensDigit = value / 10 + "";
                fillOperands(unitsDigit, tensDigit, problem, random);
                break;
            case 1:
                value = left * right;
                problem[0] = left + "";
                problem[2] = right + "";
                problem[3] = value + "";
                unitsDigit = value % 10 + "";
                tensDigit = value / 10 + "";
                fillOperands(unitsDigit, tensDigit, problem, random);
                break;
            case 2:
                // value is 6..9 and operand is 4..value, from nextInt(value - 3) + 4, so the
                // difference is 0..5 and never negative.
                value = random.nextInt(4) + 6;
                operand = random.nextInt(value - 3) + 4;
                int difference = value - operand;
                problem[0] = value + "";
                problem[2] = operand + "";
                problem[3] = difference + "";
                unitsDigit = difference % 10 + "";
                tensDigit = difference / 10 + "";
                fillOperands(unitsDigit, tensDigit, problem, random);
                break;
            case 3:
                // pickDivisor returns a divisor of left in 1..9, so left / operand divides
                // exactly; for example, left 8 can yield 1, 2, 4 or 8.
                operand = Integer.valueOf(pickDivisor(left, random));
                value = left / operand;
                problem[0] = left + "";
                problem[2] = operand + "";
                problem[3] = value + "";
                unitsDigit = value % 10 + "";
                tensDigit = value / 10 + "";
                // pickDivisor replaced digitPool with divisors only, so it is refilled with all
                // ten digits before the choices are drawn.
                resetDigitPool();
                fillOperands(unitsDigit, tensDigit, problem, random);
                break;
            default:
                fillDefaultProblem(problem);
        }

        // Any slot still null replaces the whole array with the fallback problem.
        for(int index = 0; index < problem.length; ++index) {
            if (problem[index] == null) {
                fillDefaultProblem(problem);
                break;
            }
        }
        return problem;
    }

    /**
     * The fallback problem is 1 + 1 = 2, with choices 2, 3, 4 and 5.
     */
    private static void fillDefaultProblem(String[] msq) {
        msq[0] = "1";
        msq[1] = "+";
        msq[2] = "1";
        msq[3] = "2";
        msq[4] = "2";
        msq[5] = "3";
        msq[6] = "4";
        msq[7] = "5";
    }

    /**
     * 用答案的各位数字加随机数字凑成四个选项，打乱后放入 msq[4..7]
     */
    private static void fillOperands(String i, String j, String[] msq, Random random) {
        // An answer whose tens digit is non-zero and differs from its units digit uses both digits
        // as choices plus two random others. A one-digit answer, or one with repeated digits such
        // as 5 + 6 = 11, uses only the units digit plus three others, so no digit appears twice
        // among the choices.
        if (!j.equals("0") && !j.equals(i)) {
            if (operandPool != null && operandPool.size() > 0) {
                operandPool.clear();
            }

            // operandPool is emptied first, so no choice from an earlier call survives.
            operandPool.add(i);
            operandPool.add(j);
            digitPool.remove(i);
            digitPool.remove(j);

            int k;
            String digit;
            for(k = 0; k < 2; ++k) {
                // The answer's digits were removed from digitPool, so the random extras never
                // repeat them. At least eight digits remain, so the nextInt bound is never zero.
                int index = random.nextInt(digitPool.size());
                digit = digitPool.get(index);
                operandPool.add(digit);
                digitPool.remove(digit);
            }

            // Shuffles by drawing one random remaining choice per slot; the choices are distinct,
            // so remove(Object) takes out exactly the one drawn.
            for(k = 0; k < 4; ++k) {
                int pick = random.nextInt(operandPool.size());
                digit = operandPool.get(pick);
                msq[k + 4] = digit;
                operandPool.remove(digit);
            }
        } else {
            if (operandPool != null && operandPool.size() > 0) {
                operandPool.clear();
            }

            operandPool.add(i);
            digitPool.remove(i);

            int k;
            String digit;
            for(k = 0; k < 3; ++k) {
                int index = random.nextInt(digitPool.size());
                digit = digitPool.get(index);
                operandPool.add(digit);
                digitPool.remove(digit);
            }

            for(k = 0; k < 4; ++k) {
                int pick = random.nextInt(operandPool.size());
                digit = operandPool.get(pick);
                msq[k + 4] = digit;
                operandPool.remove(digit);
            }
        }

    }

    /**
     * Clears digitPool and fills it with the strings "0" through "9".
     */
    private static void resetDigitPool() {
        if (digitPool != null) {
            if (digitPool.size() > 0) {
                digitPool.clear();
            }

            for(int digit = 0; digit < 10; ++digit) {
                digitPool.add(digit + "");
            }
        }

    }

    private static String pickDivisor(int i, Random rand) {
        if (digitPool != null) {
            if (digitPool.size() > 0) {
                digitPool.clear();
            }

            for(int candidate = 0; candidate < 10; ++candidate) {
                // Collects every candidate from 1 to 9 that divides i evenly; 0 is skipped so no
                // modulo by zero occurs. Since 1 always qualifies, the list is never empty.
                if (candidate != 0 && i % candidate == 0) {
                    digitPool.add(candidate + "");
                }
            }

            // Returns one divisor at random as a string; digitPool holds only divisors until the
            // caller refills it.
            int index = rand.nextInt(digitPool.size());
            return digitPool.get(index);
        } else {
            return "0";
        }
    }
}
