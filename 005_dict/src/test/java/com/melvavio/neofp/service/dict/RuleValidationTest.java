/*
 * Validates contexts against the test dictionary's field sets "texts", "numbers", "dates",
 * "others" and "out". The helpers context and codes build the inputs and the expected results.
 * errors runs a Validation and turns the field errors of the ValidationException into a
 * field-to-code map, so each test compares whole maps. Most checks share one validation that
 * collects an error for every failing field. numberRulesConvertFirst also checks that a passing
 * run writes converted values back into the context.
 */
package com.melvavio.neofp.service.dict;

import static org.junit.Assert.assertEquals;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.impl.DefaultContextEx;
import com.melvavio.neofp.service.dict.check.RuleContext;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.validation.FieldError;

/**
 * D1: the check rules of the test dictionary (src/test/resources/dict), run the way
 * DataInterceptor runs them, through the DataDictionary service's validation of a context's data.
 */
public class RuleValidationTest {

    /**
     * Expected result when nothing fails; it equals the empty TreeMap that errors returns.
     */
    static final Map<String, String> NONE = Collections.emptyMap();

    static GenericXmlApplicationContext app;
    static DataDictionary dict;
    static Validation all;

    @BeforeClass
    public static void load() {
        app = new GenericXmlApplicationContext("classpath:dict/dictionary.xml");
        dict = app.getBean(DataDictionary.class);
        // The first flag makes a run report every failing field; the single-error variant is built
        // separately where needed.
        all = dict.newValidation(true, false);
    }

    @AfterClass
    public static void close() {
        app.close();
    }

    /** The static method of the rule "even"; such a method is given the rule's context. */
    public static boolean even(RuleContext ctx) {
        return Integer.parseInt((String) ctx.getArg()) % 2 == 0;
    }

    static Context context(Object... pairs) {
        DefaultContextEx ctx = new DefaultContextEx();
        // Arguments alternate name and value; an odd count runs past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            ctx.setData((String) pairs[i], pairs[i + 1]);
        }
        return ctx;
    }

    /** The error code of each field that fails; a validation failure without errors is thrown. */
    static Map<String, String> errors(Validation validation, String fieldSet, Context ctx) throws Exception {
        // A TreeMap sorts by field so map equality does not depend on error order; a field with
        // two errors keeps only the last code.
        Map<String, String> codes = new TreeMap<String, String>();
        try {
            validation.validate(ctx, dict.findFieldSet(fieldSet));
        } catch (ValidationException e) {
            // A failure that carries no Errors is not a field failure, so it is rethrown instead
            // of being read as an empty result.
            if (e.getErrors() == null) {
                throw e;
            }
            for (FieldError error : e.getErrors().getFieldErrors()) {
                codes.put(error.getField(), error.getCode());
            }
        }
        // Empty when validation passed without throwing.
        return codes;
    }

    static Map<String, String> codes(String... pairs) {
        Map<String, String> codes = new TreeMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            codes.put(pairs[i], pairs[i + 1]);
        }
        return codes;
    }

    @Test
    public void emptyValuesSkipRulesThatDoNotSupportNull() throws Exception {
        // Absent fields and empty strings raise nothing; only "id" in "others" fails, as not-null,
        // on an empty context.
        assertEquals(NONE, errors(all, "texts", context()));
        assertEquals(NONE, errors(all, "numbers", context("qty", "", "rate", "", "limit", "", "price", "")));
        assertEquals(NONE, errors(all, "dates", context("from", "", "to", "", "day", "", "since", "")));
        assertEquals(codes("id", "not-null"), errors(all, "others", context()));
    }

    @Test
    public void textRules() throws Exception {
        // Every field fails a different text rule: "" not-blank, "ABCDE" length, "abcdef"
        // max-length, "abc" regex.
        Context bad = context("title", "", "code", "ABCDE", "nick", "abcdef", "letters", "abc");
        assertEquals(codes("code", "length", "letters", "regex", "nick", "max-length", "title", "not-blank"),
                errors(all, "texts", bad));
        assertEquals(NONE, errors(all, "texts", context("title", "t", "code", "AB", "nick", "ab", "letters", "ABC")));
        // Without multiple validation the first error ends the run.
        assertEquals(1, errors(dict.newValidation(false, false), "texts", bad).size());
    }

    @Test
    public void numberRulesConvertFirst() throws Exception {
        // "abc" for price fails conversion and is reported under code "conversion". The other
        // numbers convert and then fail their own rules: qty "0" min, rate "0" and limit "6"
        // range, evenNo "3" the even() method.
        assertEquals(codes("evenNo", "even()", "limit", "range", "price", "conversion", "qty", "min", "rate", "range"),
                errors(all, "numbers", context("qty", "0", "rate", "0", "limit", "6", "evenNo", "3", "price", "abc")));
        Context good = context("qty", "100", "rate", "100", "limit", "-7", "evenNo", "4", "price", "1,234.50");
        assertEquals(NONE, errors(all, "numbers", good));
        // A passing run stores the converted BigDecimal in the context; "1,234.50" is read with
        // its grouping and keeps scale 2.
        assertEquals(new BigDecimal("100"), good.getData("qty"));
        assertEquals(new BigDecimal("1234.50"), good.getData("price"));
        // with multiple validations an element that fails conversion is a field error
        assertEquals(codes("marks", "conversion"), errors(all, "out", context("marks", new String[] { "1", "x" })));
    }

    @Test
    public void dateRules() throws Exception {
        // Each date falls outside its own bound: "from" too early, "to" too late, "day" and
        // "since" outside their between ranges.
        assertEquals(codes("day", "between", "from", "after", "since", "between", "to", "before"), errors(all,
                "dates", context("from", "2023-12-31", "to", "2025-01-01", "day", "2025-01-01", "since", "2024-05-31")));
        assertEquals(NONE, errors(all, "dates",
                context("from", "2024-01-01", "to", "2024-12-31", "day", "2024-01-01", "since", "2030-01-01")));
    }

    @Test
    public void presenceCollectionAndExpressionRules() throws Exception {
        // Each field fails one rule: the empty list for tags, four picks, a confirm that differs
        // from the password, and no id.
        assertEquals(codes("confirm", "expr", "id", "not-null", "picks", "size", "tags", "not-empty"), errors(all,
                "others", context("tags", Collections.emptyList(), "picks", Arrays.asList(1, 2, 3, 4),
                        "password", "s3cret", "confirm", "secret")));
        assertEquals(NONE, errors(all, "others", context("id", "7", "tags", Arrays.asList("x"),
                "picks", Arrays.asList("x"), "password", "s3cret", "confirm", "s3cret")));
    }
}
