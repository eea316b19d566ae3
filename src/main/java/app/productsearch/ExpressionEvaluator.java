/*
 * Evaluates an infix expression already split into tokens, where each token is either an operand
 * string or one of a fixed set of operator names, using one stack of values and one of operators.
 * evaluate resolves operands through the optional ValueResolver and reduces pending operators by
 * precedence. It sends each reduction through applyOperator to string-based arithmetic, comparison
 * and boolean helpers. Values stay strings throughout: numbers are parsed again at each operation,
 * booleans are the words TRUE and FALSE, and a failed arithmetic step yields an empty string
 * instead of throwing.
 */
package app.productsearch;

import java.util.Stack;

public class ExpressionEvaluator {
    /**
     * isOperand and isOperator match these names exactly, case included, while precedenceOf
     * ignores case.
     */
    static String[] OPERATOR_NAMES =
            {
                    "NEQ", "EQ", "AND", "OR",
                    "NOT", "ADD", "SUB", "MULL", "DIV",
                    "CONCAT"
            };

    /**
     * Indexed in step with OPERATOR_NAMES. A smaller number binds tighter: NOT 3, MULL/DIV 5,
     * ADD/SUB/CONCAT 6, NEQ/EQ 9, AND 13, OR 14.
     */
    static int[] OPERATOR_PRECEDENCE =
            {
                    9, 9, 13, 14, 3, 6, 6, 5, 5, 6
            };

    /**
     * Maps an operand token to its value before the token is pushed. Without a resolver, tokens
     * are used literally.
     */
    public static abstract interface ValueResolver {
        public abstract String computeValue(String s);
    }
    
    static boolean enabled = true;
    
    ValueResolver resolver;

    public ExpressionEvaluator(ValueResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * A '.' in either operand switches to Double and otherwise both are parsed as Integer: "2" and
     * "3" give "5", and "2.5" and "1" give "3.5". A token that will not parse, such as "abc",
     * leaves the empty result.
     */
    String add(String a, String b) {
        String result = "";
        try {
            if (a.contains(".") || b.contains(".")) {
                Double left = new Double(a);
                Double right = new Double(b);
                result = "" + (left + right);
            } else {
                Integer left = new Integer(a);
                Integer right = new Integer(b);
                result = "" + (left + right);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the same Double-or-Integer choice as add. "8" minus "3" gives "5".
     */
    String subtract(String a, String b) {
        String result = "";
        try {
            if (a.contains(".") || b.contains(".")) {
                Double left = new Double(a);
                Double right = new Double(b);
                result = "" + (left - right);
            } else {
                Integer left = new Integer(a);
                Integer right = new Integer(b);
                result = "" + (left - right);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the same Double-or-Integer choice as add. "1.5" times "2" gives "3.0".
     */
    String multiply(String a, String b) {
        String result = "";
        try {
            if (a.contains(".") || b.contains(".")) {
                Double left = new Double(a);
                Double right = new Double(b);
                result = "" + (left * right);
            } else {
                Integer left = new Integer(a);
                Integer right = new Integer(b);
                result = "" + (left * right);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Integer division truncates, so "7" over "2" gives "3". An integer zero divisor throws, and
     * the catch turns that into "". A Double zero divisor gives "Infinity".
     */
    String divide(String a, String b) {
        String result = "";
        try {
            if (a.contains(".") || b.contains(".")) {
                Double left = new Double(a);
                Double right = new Double(b);
                result = "" + (left / right);
            } else {
                Integer left = new Integer(a);
                Integer right = new Integer(b);
                result = "" + (left / right);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Compares the text exactly, so "1" EQ "1.0" is FALSE.
     */
    String equal(String a, String b) {
        if (a.equals(b))
            return "TRUE";
        else
            return "FALSE";
    }

    String notEqual(String a, String b) {
        if (a.equals(b))
            return "FALSE";
        else
            return "TRUE";
    }

    /**
     * Case-insensitive. Any operand other than TRUE or FALSE gives "".
     */
    String and(String a, String b) {
        if (a.equalsIgnoreCase("TRUE") && b.equalsIgnoreCase("TRUE")) {
            return "TRUE";
        } else if ((a.equalsIgnoreCase("TRUE") && b.equalsIgnoreCase("FALSE")) || (a.equalsIgnoreCase("FALSE") && b.equalsIgnoreCase("TRUE")) || (a.equalsIgnoreCase("FALSE") && b.equalsIgnoreCase("FALSE"))) {
            return "FALSE";
        }
        return "";
    }

    /**
     * An operand that is neither TRUE nor FALSE gives "", even when the other one is TRUE.
     */
    String or(String a, String b) {
        if (a.equalsIgnoreCase("TRUE") && b.equalsIgnoreCase("TRUE")) {
            return "TRUE";
        } else if ((a.equalsIgnoreCase("TRUE") && b.equalsIgnoreCase("FALSE")) || (a.equalsIgnoreCase("FALSE") && b.equalsIgnoreCase("TRUE"))) {
            return "TRUE";
        } else if ((a.equalsIgnoreCase("FALSE") && b.equalsIgnoreCase("FALSE"))) {
            return "FALSE";
        }
        return "";
    }

    /**
     * Anything other than TRUE, in any case and including "", becomes TRUE.
     */
    String not(String value) {
        if (value.equalsIgnoreCase("TRUE")) {
            return "FALSE";
        } else {
            return "TRUE";
        }
    }

    /**
     * Values arrive as right then left and are swapped, so each helper gets the left operand
     * first. NOT reads only the left value even though evaluate pops two. An unknown operator
     * gives "".
     */
    String applyOperator(String operators, String val2, String val1) {
        return operators.equals("ADD") ? add(val1, val2) :
                operators.equals("SUB") ? subtract(val1, val2) :
                        operators.equals("MULL") ? multiply(val1, val2) :
                                operators.equals("DIV") ? divide(val1, val2) :
                                        operators.equals("NEQ") ? notEqual(val1, val2) :
                                                operators.equals("EQ") ? equal(val1, val2) :
                                                        operators.equals("AND") ? and(val1, val2) :
                                                                operators.equals("OR") ? or(val1, val2) :
                                                                        operators.equals("NOT") ? not(val1) :
                                                                                operators.equals("CONCAT") ? val1 + val2 : "";
    }

    String resolveValue(String token) {
        if (resolver != null)
            return resolver.computeValue(token);
        else
            return token;
    }

    // Evaluates tokenized infix input with a value stack and an operator stack.
    public String evaluate(String expression[]) {
        // Worked example for 2 ADD 3 MULL 4: MULL (5) does not reduce ADD (6), so both wait on the
        // stack. Draining then computes 3*4=12 and 2+12=14. Parentheses are not operators, so "("
        // is treated as an operand. An empty array makes the final peek throw EmptyStackException.
        Stack<String> values = new Stack<String>();
        Stack<String> operators = new Stack<String>();

        for (int i = 0; i < expression.length; i++) {
            if (expression[i].equals(" "))
                continue;
            if (isOperand(expression[i])) {
                values.push(resolveValue(expression[i]));
            } else if (isOperator(expression[i])) {
                // Equal precedence pops, so same-level operators group from the left: 8
                // SUB 3 SUB 2 gives (8-3)-2=3.
                while (!operators.empty() && hasLowerPrecedence(expression[i], operators.peek())) {
                    // The right operand is popped first because it was pushed last.
                    String right = values.pop();
                    String left = values.pop();
                    values.push(applyOperator(operators.pop(), right, left));
                }
                operators.push(expression[i]);
            }
        }
        // Leftover operators are applied from the top of the stack, so the most recently pushed
        // one runs first.
        while (!operators.empty()) {
            String right = values.pop();
            String left = values.pop();
            values.push(applyOperator(operators.pop(), right, left));
        }
        System.out.println("Value string after evaluation: \r\n" + values.peek());
        // If operands outnumber operators, the last value pushed is the one returned.
        return values.peek();
    }

    // A smaller precedence number binds tighter.
    boolean hasLowerPrecedence(String op, String top) {
        // Returns true when the stack top binds at least as tightly as the incoming operator,
        // which starts a reduction.
        return precedenceOf(top) <= precedenceOf(op);
    }

    int precedenceOf(String operator) {
        for (int i = 0; i < OPERATOR_NAMES.length; i++)
            if (operator.equalsIgnoreCase(OPERATOR_NAMES[i]))
                return OPERATOR_PRECEDENCE[i];
        // An unknown name gets 0, which binds tighter than any listed operator.
        return 0;
    }

    boolean isOperand(String expr) {
        for (int i = 0; i < OPERATOR_NAMES.length; i++)
            if (expr.equals(OPERATOR_NAMES[i]))
                return false;

        // Any token that is not an exact operator name counts as an operand, including a
        // lower-case "add".
        return true;
    }

    boolean isOperator(String expr) {
        for (int i = 0; i < OPERATOR_NAMES.length; i++)
            if (expr.equals(OPERATOR_NAMES[i]))
                return true;

        return false;
    }

}
