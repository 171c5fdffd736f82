/*
 * Tests the static factories of Conditions by kind: logic, equality and types, strings, ordered
 * values, collections, maps, bean properties and EL expressions. Each test builds a condition and
 * calls check with a plain value. The exception is logicAndContexts, which passes a
 * ConditionContext built by context so an expression can read variables. The assertThrows cases
 * mark inputs a condition rejects with an exception rather than answering false.
 */
package com.melvavio.neofp.util.condition;

import static com.melvavio.neofp.util.condition.Conditions.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * U1: the predicates that check rules, event filters and routing build from Conditions.
 */
public class ConditionsTest {

    /**
     * A minimal ConditionContext that only carries an argument and a variable map.
     */
    static ConditionContext context(final Object arg, final Map<String, Object> vars) {
        return new ConditionContext() {
            public Object getArg() {
                return arg;
            }

            public Map<String, Object> getVars() {
                return vars;
            }
        };
    }

    @Test
    public void logicAndContexts() {
        // Means (1 <= x < 10) or x == 42: 5 passes, 10 fails because LT excludes its bound, 42
        // passes through the or.
        Condition smallOrAnswer = and(Arrays.asList(GE(1), LT(10))).or(EQ(42));
        assertTrue(smallOrAnswer.check(5));
        assertFalse(smallOrAnswer.check(10));
        assertTrue(smallOrAnswer.check(42));
        assertTrue(not(smallOrAnswer).check(0));
        // TRUE and not FALSE hold even for a null argument.
        assertTrue(TRUE().and(not(FALSE())).check(null));
        // A context reaches the expression whole; the other conditions get its argument.
        Condition rule = GE(1).and(expr("${arg <= limit}"));
        // With 5, GE(1) holds and 5 <= 10 holds; 0 fails GE(1); 11 passes GE(1) but fails the
        // expression. The argument is also placed in the vars as "arg" for the expression to read.
        assertTrue(rule.check(context(5, Map.of("arg", 5, "limit", 10))));
        assertFalse(rule.check(context(0, Map.of("arg", 0, "limit", 10))));
        assertFalse(rule.check(context(11, Map.of("arg", 11, "limit", 10))));
    }

    @Test
    public void equalityMembershipAndTypes() {
        assertTrue(EQ("a").check("a"));
        assertFalse(EQ("a").check(null));
        // same compares identity, so a new String instance does not match an equal literal.
        assertFalse(same(new String("a")).check("a"));
        assertTrue(in(1, 2).check(2));
        assertFalse(in(1, 2).check(3));
        assertTrue(typeof(Number.class).check(1L));
        assertTrue(isArray().check(new int[0]));
        assertTrue(isArray(Number.class).check(new Integer[0]));
        // int[] has the primitive element type int, which does not count as Integer.
        assertFalse(isArray(Integer.class).check(new int[0]));
        assertTrue(isNull().check(null));
        assertFalse(notNull().check(null));
        assertTrue(isTrue().check(Boolean.TRUE));
        assertTrue(isFalse().check(Boolean.FALSE));
    }

    @Test
    public void strings() {
        assertTrue(isBlank().check(""));
        // A single space passes notBlank here.
        assertTrue(notBlank().check(" "));
        assertTrue(equalsIgnoreCase("abc").check("ABC"));
        assertTrue(contains("b").and(startsWith("a")).and(endsWith("c")).check("abc"));
        // The pattern has to match the whole text: one letter class does not accept "ab".
        assertFalse(regex("[a-z]").check("ab"));
        assertTrue(lengthRange(2, 3).check("abc"));
        assertFalse(minLength(2).check("a"));
        assertFalse(maxLength(2).check("abc"));
        assertTrue(isEmail().check("john.doe@example.com"));
        assertFalse(isEmail().check("john.doe@example"));
    }

    @Test
    public void datesNumbersAndRanges() {
        Date start = new Date(1000), end = new Date(2000);
        // The flags include the start and exclude the end, so start passes and end fails.
        assertTrue(between(start, end, true, false).check(start));
        assertFalse(between(start, end, true, false).check(end));
        // The java.sql.Date has the same time as start, but the lower bound is exclusive here.
        assertFalse(between(start, null, false, false).check(new java.sql.Date(1000)));
        Calendar later = Calendar.getInstance();
        later.setTime(new Date(1500));
        // A Calendar serves as both bound and value, and the inclusive upper bound accepts the
        // value equal to it.
        assertTrue(between(null, later, false, true).check(later));
        // Numbers of different types compare by value.
        assertTrue(range(1, new BigDecimal("2.5"), true, true).check(2.5d));
        assertFalse(GT(new BigDecimal("0.1")).check(0.1f));
        assertTrue(LE(2L).check(2));
        // Other Comparables use natural order: "B" < "a" < "b".
        assertTrue(GE("B").and(LE("b")).check("a"));
        // A plain Object is not Comparable and cannot be ordered against 1.
        assertThrows(IllegalArgumentException.class, () -> GE(1).check(new Object()));
    }

    @Test
    public void collectionsMapsAndBeans() {
        List<Integer> list = Arrays.asList(1, 5, 9);
        // isEmpty works on primitive arrays as well as collections.
        assertTrue(isEmpty().check(new int[0]));
        assertTrue(notEmpty().check(list));
        assertTrue(sizeRange(1, 3).check(new String[] { "a", "b", "c" }));
        assertFalse(minSize(4).check(list));
        assertFalse(maxSize(2).check(list));
        assertTrue(all(GT(0)).check(list));
        assertTrue(none(GT(9)).check(list));
        assertTrue(any(EQ(5)).check(new Integer[] { 1, 5 }));
        // Two elements, 5 and 9, are greater than 3: enough for atLeast(…, 2) and too many for
        // atMost(…, 1).
        assertTrue(atLeast(GT(3), 2).check(list));
        assertFalse(atMost(GT(3), 1).check(list));
        // A String is neither a collection nor an array, so the size check rejects it.
        assertThrows(IllegalArgumentException.class, () -> isEmpty().check("abc"));
        assertTrue(entry("k", EQ(1)).check(Collections.singletonMap("k", 1)));
        // A missing key is checked as null.
        assertTrue(entry("missing", isNull()).check(Collections.emptyMap()));
        // The path "value.key" goes to the outer entry's value, another entry, and then to that
        // entry's key "k".
        assertTrue(property("value.key", EQ("k")).check(new SimpleEntry<>("x", new SimpleEntry<>("k", 1))));
    }

    @Test
    public void expressions() {
        // With a bean as the argument, "time" resolves to the Date's getTime(), here 0.
        assertTrue(expr("${time == 0}").check(new Date(0)));
        // With a map as the argument, its keys serve as names in the expression.
        assertTrue(expr("${a > b}").check(Map.of("a", 2, "b", 1)));
        // Evaluating ${1 + 1} against a null argument ends in IllegalStateException, not in false.
        assertThrows(IllegalStateException.class, () -> expr("${1 + 1}").check(null));
    }
}
