/*
 * Formats a typed context against the "out" field set of the test dictionary, which is loaded once
 * for both tests. output builds root values, an Integer array, a list holding one row map, and
 * keys the set does not declare. Strict formation turns declared values into text, including array
 * elements and row fields, and removes undeclared keys both at the root and inside rows. Lax
 * formation, checked second, leaves those keys in place.
 */
package com.melvavio.neofp.service.dict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.impl.DefaultContextEx;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * D2: the field set "out" of the test dictionary written back as text, the way DataInterceptor
 * formats a process's outFields.
 */
public class FormationTest {

    static GenericXmlApplicationContext app;
    static DataDictionary dict;

    @BeforeClass
    public static void load() {
        app = new GenericXmlApplicationContext("classpath:dict/dictionary.xml");
        dict = app.getBean(DataDictionary.class);
    }

    @AfterClass
    public static void close() {
        app.close();
    }

    /** Typed output: root fields, a row with an undeclared key, a flattened set's field, an extra key. */
    static Context output() throws Exception {
        // The row's "when" is expected back as text in this same pattern.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("name", "a");
        row.put("when", time.parse("2024-05-01 10:30:00"));
        // Undeclared key inside a row: removed by strict formation and kept by lax.
        row.put("junk", 1);
        DefaultContextEx ctx = new DefaultContextEx();
        ctx.setData("amount", new BigDecimal("1234.5"));
        ctx.setData("paidOn", time.parse("2024-05-01 00:00:00"));
        ctx.setData("marks", new Integer[] { 1, 20 });
        ctx.setData("rows", List.of(row));
        ctx.setData("who", "bob");
        // Undeclared root key, the root counterpart of "junk".
        ctx.setData("extra", "x");
        return ctx;
    }

    @Test
    public void strictFormationWritesTextAndDropsUndeclaredKeys() throws Exception {
        Context ctx = output();
        // The same flags as DataInterceptor's disableFormation and strictFormation.
        dict.newFormation(false, true).format(ctx, dict.findFieldSet("out"));
        assertEquals("1,234.50", ctx.getData("amount"));
        assertEquals("2024/05/01", ctx.getData("paidOn"));
        // The cast itself checks that the Integer array was replaced by a String array, not just
        // printed element by element elsewhere.
        assertArrayEquals(new String[] { "1", "20" }, (String[]) ctx.getData("marks"));
        assertEquals("bob", ctx.getData("who"));
        // The key set holds only the declared fields; "extra" is gone.
        assertEquals(Set.of("amount", "paidOn", "marks", "rows", "who"), ctx.getDataMapDirectly().keySet());
        Map<?, ?> row = ((List<Map<?, ?>>) ctx.getData("rows")).get(0);
        // Inside the row "junk" is dropped, "name" is unchanged and the date is text.
        assertEquals(Map.of("name", "a", "when", "2024-05-01 10:30:00"), row);
    }

    @Test
    public void laxFormationKeepsUndeclaredKeys() throws Exception {
        Context ctx = output();
        // The first flag leaves formation on and the second turns strictness off.
        dict.newFormation(false, false).format(ctx, dict.findFieldSet("out"));
        assertEquals("x", ctx.getData("extra"));
        assertEquals(Set.of("name", "when", "junk"), ((List<Map<?, ?>>) ctx.getData("rows")).get(0).keySet());
    }
}
