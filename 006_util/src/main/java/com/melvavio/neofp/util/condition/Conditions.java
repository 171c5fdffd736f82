/*
 * Builds reusable predicates from static factory methods, each returning a private nested class
 * that overrides the evaluation hook of its abstract base. The hooks are doCheck for plain values,
 * checkDate for dates, checkArray and checkCollection for arrays and collections, checkRange for
 * comparables, checkBean for bean properties and checkMap for map entries. Factories cover boolean
 * logic, null, equality, identity, type and membership tests, date windows, string tests,
 * collection sizes and element quantifiers, comparable ranges, and lookups into beans, maps and
 * expressions. Combinators such as and, or, not, all, property and entry take other conditions, so
 * trees are built by nesting calls and evaluated with short-circuiting. Constructors check their
 * arguments with Spring Assert, so bad input fails with IllegalArgumentException when a condition
 * is built, and each condition keeps only fields set at construction.
 */
package com.melvavio.neofp.util.condition;

import com.melvavio.neofp.util.Expression;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.springframework.beans.BeanWrapper;
import org.springframework.util.Assert;
import org.springframework.util.comparator.ComparableComparator;

public final class Conditions {

    /**
     * Private constructor so the class serves only as a holder of static factory methods.
     */
    private Conditions() {
    }

    //~ Op

    private static final class TrueCondition extends AbstractCondition {
        /**
         * Matches every value; TRUE() builds a fresh instance on each call, and FALSE() does the
         * same for its counterpart.
         */
        protected boolean doCheck(Object value) {
            return true;
        }
    }

    private static final class FalseCondition extends AbstractCondition {
        protected boolean doCheck(Object object) {
            return false;
        }
    }

    private static final class AndCondition extends AbstractCompoundCondition {

        public AndCondition(Condition[] conditions) {
            super(conditions);
        }

        public AndCondition(Collection<Condition> conditions) {
            super(conditions);
        }

        /**
         * Evaluates members in array order and stops at the first false, so later members are not
         * run; an empty member list yields true.
         */
        protected boolean doCheck(Object object) {
            for (int i = 0; i < conditions.length; i++) {
                if (!conditions[i].check(object)) {
                    return false;
                }
            }
            return true;
        }
    }

    private static final class OrCondition extends AbstractCompoundCondition {

        public OrCondition(Condition[] conditions) {
            super(conditions);
        }

        public OrCondition(Collection<Condition> conditions) {
            super(conditions);
        }

        /**
         * Stops at the first member that holds, so later members are not run; with no members the
         * result is false.
         */
        protected boolean doCheck(Object object) {
            for (int i = 0; i < conditions.length; i++) {
                if (conditions[i].check(object)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class NotCondition extends ProxyCondition {

        public NotCondition(Condition condition) {
            super(condition);
        }

        /**
         * super.doCheck forwards to the wrapped condition's full check, so the negation applies to
         * that result; ProxyCondition also forwards supportContext, so a negated expression still
         * reports context support.
         */
        protected boolean doCheck(Object object) {
            return !super.doCheck(object);
        }
    }

    //------------------------------------------------------------------------
    // 基本条件
    //------------------------------------------------------------------------

    private static final class IsNullCondition extends AbstractCondition {
        protected boolean doCheck(Object object) {
            if (object == null) {
                return true;
            }
            return false;
        }
    }

    private static final class IsTrueCondition extends AbstractCondition {
        protected boolean doCheck(Object object) {
            // The value must be a Boolean: any other type raises ClassCastException and a null
            // value cannot be unboxed; isFalse carries the same requirement because it is built
            // through not.
            return (Boolean) object;
        }
    }

    private static final class EqualsCondition extends AbstractCondition {
        /**
         * Reference value whose equals method decides the match; the constructor rejects null, so
         * null tests go through isNull instead.
         */
        private Object obj;

        public EqualsCondition(Object obj) {
            Assert.notNull(obj, "equals object cannot be null");
            this.obj = obj;
        }

        /**
         * Calls equals on the stored object rather than on the argument, so a null argument yields
         * false under the equals contract instead of throwing.
         */
        protected boolean doCheck(Object obj) {
            return this.obj.equals(obj);
        }
    }

    private static final class SameCondition extends AbstractCondition {
        private Object obj;

        public SameCondition(Object obj) {
            this.obj = obj;
        }

        /**
         * Identity test with ==. Unlike EQ it accepts null, so same(null) matches exactly null,
         * and two equal but distinct objects do not match.
         */
        protected boolean doCheck(Object obj) {
            if (this.obj == obj) {
                return true;
            }
            return false;
        }
    }

    private static final class TypeofCondition extends AbstractCondition {
        private Class<?> clazz;

        public TypeofCondition(Class<?> clazz) {
            Assert.notNull(clazz, "Class cannot be null");
            this.clazz = clazz;
        }

        protected boolean doCheck(Object object) {
            // Subtypes pass: typeof(Number.class) matches an Integer 3. A null value cannot be
            // tested, because getClass is called on it.
            return clazz.isAssignableFrom(object.getClass());
        }
    }

    private static final class IsArrayCondition extends AbstractCondition {
        protected boolean doCheck(Object object) {
            return object.getClass().isArray();
        }
    }

    private static final class IsTypeArrayCondition extends AbstractCondition {
        private Class<?> clazz;

        public IsTypeArrayCondition(Class<?> clazz) {
            Assert.notNull(clazz, "Class cannot be null");
            this.clazz = clazz;
        }

        protected boolean doCheck(Object object) {
            // The component type must be assignable to clazz, so isArray(Number.class) matches an
            // Integer[] but not an int[], whose component int.class is not a subtype of Number.
            if (object.getClass().isArray()
                    && clazz.isAssignableFrom(object.getClass().getComponentType())) {
                return true;
            }
            return false;
        }
    }

    private static final class InCondition extends AbstractCondition {
        private Object[] objs;

        public InCondition(Object[] objs) {
            Assert.notNull(objs, "in array cannot be null");
            this.objs = objs;
        }

        /**
         * Asks each candidate's equals in array order and returns on the first hit; in() with no
         * arguments builds an empty array and matches nothing.
         */
        protected boolean doCheck(Object obj) {
            for (Object candidate : objs) {
                if (candidate.equals(obj)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each factory below builds a new condition instance on every call; none are cached or shared.
     */
    public static Condition TRUE() {
        return new TrueCondition();
    }

    public static Condition FALSE() {
        return new FalseCondition();
    }

    public static Condition isTrue() {
        return new IsTrueCondition();
    }

    /**
     * Built as the negation of isTrue, so it holds exactly for Boolean.FALSE and still requires a
     * Boolean value.
     */
    public static Condition isFalse() {
        return not(isTrue());
    }

    public static Condition isNull() {
        return new IsNullCondition();
    }

    public static Condition notNull() {
        return not(new IsNullCondition());
    }

    public static Condition not(Condition condition) {
        return new NotCondition(condition);
    }

    public static Condition and(Condition c1, Condition c2) {
        // Packs the two conditions into an array, so c1 is always checked first and c2 only when
        // needed.
        return and(new Condition[] { c1, c2 });
    }

    public static Condition and(Condition[] conditions) {
        return new AndCondition(conditions);
    }

    public static Condition and(Collection<Condition> conditions) {
        return new AndCondition(conditions);
    }

    public static Condition or(Condition c1, Condition c2) {
        return or(new Condition[] { c1, c2 });
    }

    public static Condition or(Condition[] conditions) {
        return new OrCondition(conditions);
    }

    public static Condition or(Collection<Condition> conditions) {
        return new OrCondition(conditions);
    }

    public static Condition EQ(Object obj) {
        return new EqualsCondition(obj);
    }

    public static Condition same(Object obj) {
        return new SameCondition(obj);
    }

    public static Condition typeof(Class<?> clazz) {
        return new TypeofCondition(clazz);
    }

    public static Condition isArray() {
        return new IsArrayCondition();
    }

    public static Condition isArray(Class<?> clazz) {
        return new IsTypeArrayCondition(clazz);
    }

    public static Condition in(Object... values) {
        return new InCondition(values);
    }

    //------------------------------------------------------------------------
    // 日期
    //------------------------------------------------------------------------

    private static final class BetweenDateCondition extends AbstractDateCondition {
        /**
         * Inclusion flags decide whether a date equal to the matching bound counts as inside the
         * window.
         */
        private boolean earlierIncluded;
        private boolean laterIncluded;
        /**
         * Either bound may be null to leave that side open, but the constructors assert that not
         * both are null.
         */
        private Date earlier, later;

        public BetweenDateCondition(Date earlier, Date later, boolean earlierIncluded,
                boolean laterIncluded) {
            Assert.isTrue(earlier != null || later != null,
                "BetweenDateCondition cannot be initialized with both null earlier and null later calender");
            this.earlier = earlier;
            this.later = later;
            this.earlierIncluded = earlierIncluded;
            this.laterIncluded = laterIncluded;
        }

        public BetweenDateCondition(Calendar earlier, Calendar later, boolean earlierIncluded,
                boolean laterIncluded) {
            Assert.isTrue(earlier != null || later != null,
                "BetweenDateCondition cannot be initialized with both null earlier and null later calender");
            // Calendars are reduced to a Date at construction, so later changes to the passed
            // Calendar objects do not move the bounds.
            this.earlier = earlier != null ? earlier.getTime() : null;
            this.later = later != null ? later.getTime() : null;
            this.earlierIncluded = earlierIncluded;
            this.laterIncluded = laterIncluded;
        }

        /**
         * Compares epoch milliseconds. With earlier at 1000 ms and a date at 1000 ms, the
         * inclusive branch rejects only earlier > date and keeps it, while the exclusive branch
         * also rejects equality; the later bound mirrors this with < and <=.
         */
        protected boolean checkDate(Date date) {
            if (earlier != null
                    && (earlierIncluded ? earlier.getTime() > date.getTime() : earlier.getTime() >= date
                        .getTime())) {
                return false;
            }
            if (later != null
                    && (laterIncluded ? later.getTime() < date.getTime() : later.getTime() <= date
                        .getTime())) {
                return false;
            }
            return true;
        }
    }

    /**
     * start and end become the earlier and later bounds; either may be null for an open-ended
     * window.
     */
    public static Condition between(Date start, Date end, boolean earlierIncluded,
            boolean laterIncluded) {
        return new BetweenDateCondition(start, end, earlierIncluded, laterIncluded);
    }

    public static Condition between(Calendar start, Calendar end, boolean earlierIncluded,
            boolean laterIncluded) {
        return new BetweenDateCondition(start, end, earlierIncluded, laterIncluded);
    }

    //------------------------------------------------------------------------
    // 字符串
    //------------------------------------------------------------------------
    private static final class IsBlankCondition extends AbstractCondition {
        protected boolean doCheck(Object text) {
            // Only the empty string counts as blank: a string of one space has length 1 and fails.
            // A non-String value raises ClassCastException.
            if (((String) text).length() == 0) {
                return true;
            }
            return false;
        }
    }

    private static final class EqualsIgnoreCaseCondition extends AbstractCondition {
        private String text;

        public EqualsIgnoreCaseCondition(String text) {
            Assert.notNull(text, "equals string cannot be null");
            this.text = text;
        }

        protected boolean doCheck(Object text) {
            // Compares from the stored text, so a null value gives false through
            // String.equalsIgnoreCase instead of throwing.
            return this.text.equalsIgnoreCase((String) text);
        }
    }

    private static final class ContainsCondition extends AbstractCondition {
        private String substring;

        public ContainsCondition(String substring) {
            Assert.notNull(substring, "contains string cannot be null");
            this.substring = substring;
        }

        protected boolean doCheck(Object text) {
            // indexOf returns -1 when the substring is absent; an empty substring is found at
            // index 0, so contains with an empty string matches every string.
            if (((String) text).indexOf(substring) > -1) {
                return true;
            }
            return false;
        }
    }

    private static final class StartsWithCondition extends AbstractCondition {
        private String substring;

        public StartsWithCondition(String substring) {
            Assert.notNull(substring, "starts with string cannot be null");
            this.substring = substring;
        }

        protected boolean doCheck(Object text) {
            return ((String) text).startsWith(substring);
        }
    }

    private static final class EndsWithCondition extends AbstractCondition {
        private String substring;

        public EndsWithCondition(String substring) {
            Assert.notNull(substring, "ends with string cannot be null");
            this.substring = substring;
        }

        protected boolean doCheck(Object text) {
            return ((String) text).endsWith(substring);
        }
    }

    private static final class LengthRangeCondition extends AbstractCondition {
        private int minLength;
        private int maxLength;

        /**
         * Both bounds are inclusive: lengthRange(2, 4) accepts a three-character string and
         * rejects a five-character one; if minLength exceeds maxLength, no string matches.
         */
        public LengthRangeCondition(int minLength, int maxLength) {
            this.minLength = minLength;
            this.maxLength = maxLength;
        }

        protected boolean doCheck(Object text) {
            int length = ((String) text).length();
            if (length >= minLength && length <= maxLength) {
                return true;
            }
            return false;
        }
    }

    private static final class RegExpCondition extends AbstractCondition {

        /**
         * Pattern used only by isEmail, where it is combined with RFC 822 parsing.
         */
        private static final String EMAIL = "^(([A-Za-z0-9]+_+)|([A-Za-z0-9]+\\-+)|([A-Za-z0-9]+\\.+)|([A-Za-z0-9]+\\++))*[A-Za-z0-9]+@((\\w+\\-+)|(\\w+\\.))*\\w{1,63}\\.[a-zA-Z]{2,6}$";

        private final Pattern pattern;

        public RegExpCondition(String regexp) {
            Assert.notNull(regexp, "The given regular expression cannot be null");
            // Compiled once per condition so repeated checks reuse the same Pattern; an invalid
            // expression fails here with PatternSyntaxException rather than at check time.
            this.pattern = Pattern.compile(regexp);
        }

        protected boolean doCheck(Object text) {
            // matches requires the whole string to fit the pattern, not just some part of it.
            return pattern.matcher((String) text).matches();
        }
    }

    private static final class RFC822Condition extends AbstractCondition {
        protected boolean doCheck(Object text) {
            try {
                // Strict parsing through JavaMail: a successful parse counts as a match, and any
                // AddressException means no match.
                InternetAddress.parse((String) text, true);
                return true;
            } catch (AddressException ex) {
                return false;
            }
        }
    }

    public static Condition isBlank() {
        return new IsBlankCondition();
    }

    public static Condition notBlank() {
        return not(isBlank());
    }

    public static Condition isEmail() {
        // A value has to pass both the strict RFC 822 parse and the EMAIL pattern, joined through
        // and.
        return new RFC822Condition().and(regex(RegExpCondition.EMAIL));
    }

    public static Condition equalsIgnoreCase(String text) {
        return new EqualsIgnoreCaseCondition(text);
    }

    public static Condition contains(String text) {
        return new ContainsCondition(text);
    }

    public static Condition startsWith(String text) {
        return new StartsWithCondition(text);
    }

    public static Condition endsWith(String text) {
        return new EndsWithCondition(text);
    }

    public static Condition regex(String regex) {
        return new RegExpCondition(regex);
    }

    public static Condition minLength(int minLength) {
        // minLength leaves the top open at Integer.MAX_VALUE; maxLength below starts the range at
        // 0, which every length meets.
        return new LengthRangeCondition(minLength, Integer.MAX_VALUE);
    }

    public static Condition maxLength(int maxLength) {
        return new LengthRangeCondition(0, maxLength);
    }

    public static Condition lengthRange(int minLength, int maxLength) {
        return new LengthRangeCondition(minLength, maxLength);
    }

    //------------------------------------------------------------------------
    // 集合
    //------------------------------------------------------------------------

    private static final class IsEmptyCollectionCondition extends AbstractCollectionCondition {

        /**
         * Arrays are measured reflectively, so primitive arrays such as int[] are handled as well
         * as object arrays.
         */
        protected boolean checkArray(Object array) {
            if (Array.getLength(array) == 0) {
                return true;
            }
            return false;
        }

        protected boolean checkCollection(Collection<?> collection) {
            return collection.isEmpty();
        }

    }

    private static final class SizeRangeCollectionCondition extends AbstractCollectionCondition {
        private int minSize;
        private int maxSize;

        /**
         * Both bounds are inclusive and apply the same way to array length and collection size.
         */
        public SizeRangeCollectionCondition(int minSize, int maxSize) {
            this.minSize = minSize;
            this.maxSize = maxSize;
        }

        protected boolean checkArray(Object array) {
            int length = Array.getLength(array);
            if (length >= minSize && length <= maxSize) {
                return true;
            }
            return false;
        }

        protected boolean checkCollection(Collection<?> collection) {
            int size = collection.size();
            if (size >= minSize && size <= maxSize) {
                return true;
            }
            return false;
        }
    }

    private static final class AllCollectionCondition extends AbstractCollectionElementCondition {

        public AllCollectionCondition(Condition elementCondition) {
            super(elementCondition);
        }

        protected boolean checkArray(Object array) {
            // Stops at the first element that fails; an empty array or collection yields true.
            for (int i = 0; i < Array.getLength(array); i++) {
                if (!elementCondition.check(Array.get(array, i))) {
                    return false;
                }
            }
            return true;
        }

        protected boolean checkCollection(Collection<?> collection) {
            Iterator<?> iter = collection.iterator();
            while (iter.hasNext()) {
                if (!elementCondition.check(iter.next())) {
                    return false;
                }
            }
            return true;
        }

    }

    private static final class NoneCollectionCondition extends AbstractCollectionElementCondition {

        public NoneCollectionCondition(Condition elementCondition) {
            super(elementCondition);
        }

        protected boolean checkArray(Object array) {
            // Returns false on the first element that matches; empty input yields true.
            for (int i = 0; i < Array.getLength(array); i++) {
                if (elementCondition.check(Array.get(array, i))) {
                    return false;
                }
            }
            return true;
        }

        protected boolean checkCollection(Collection<?> collection) {
            Iterator<?> iter = collection.iterator();
            while (iter.hasNext()) {
                if (elementCondition.check(iter.next())) {
                    return false;
                }
            }
            return true;
        }

    }

    private static final class AnyCollectionCondition extends AbstractCollectionElementCondition {

        public AnyCollectionCondition(Condition elementCondition) {
            super(elementCondition);
        }

        protected boolean checkArray(Object array) {
            // Returns true on the first element that matches; empty input yields false.
            for (int i = 0; i < Array.getLength(array); i++) {
                if (elementCondition.check(Array.get(array, i))) {
                    return true;
                }
            }
            return false;
        }

        protected boolean checkCollection(Collection<?> collection) {
            Iterator<?> iter = collection.iterator();
            while (iter.hasNext()) {
                if (elementCondition.check(iter.next())) {
                    return true;
                }
            }
            return false;
        }

    }

    private static final class AtLeastCollectionCondition extends AbstractCollectionElementCondition {
        /**
         * Minimum number of matching elements; the constructor rejects negative values.
         */
        private int count;

        public AtLeastCollectionCondition(Condition elementCondition, int count) {
            super(elementCondition);
            Assert.isTrue(count >= 0, "Count cannot be negative");
            this.count = count;
        }

        /**
         * Counts matches and returns as soon as count is reached, so atLeast(c, 2) over [m, x, m,
         * m] returns at the third element without checking the fourth. The check after the loop
         * covers count 0: with no match seen, 0 >= 0 holds, so atLeast(c, 0) accepts any input,
         * empty included.
         */
        protected boolean checkArray(Object array) {
            int counter = 0;
            for (int i = 0; i < Array.getLength(array); i++) {
                if (elementCondition.check(Array.get(array, i))) {
                    counter++;
                    if (counter >= count) {
                        return true;
                    }
                }
            }
            if (counter >= count) {
                return true;
            }
            return false;
        }

        /**
         * Same counting and early return as checkArray, walking the collection's iterator instead
         * of indexes.
         */
        protected boolean checkCollection(Collection<?> collection) {
            int counter = 0;
            Iterator<?> iter = collection.iterator();
            while (iter.hasNext()) {
                if (elementCondition.check(iter.next())) {
                    counter++;
                    if (counter >= count) {
                        return true;
                    }
                }
            }
            if (counter >= count) {
                return true;
            }
            return false;
        }

    }

    private static final class AtMostCollectionCondition extends AbstractCollectionElementCondition {
        private int count;

        public AtMostCollectionCondition(Condition elementCondition, int count) {
            super(elementCondition);
            Assert.isTrue(count >= 0, "Count cannot be negative");
            this.count = count;
        }

        /**
         * Returns false the moment matches exceed count, so atMost(c, 1) over [m, x, m] fails at
         * the third element; reaching the end means count was never exceeded.
         */
        protected boolean checkArray(Object array) {
            int counter = 0;
            for (int i = 0; i < Array.getLength(array); i++) {
                if (elementCondition.check(Array.get(array, i))) {
                    counter++;
                    if (counter > count) {
                        return false;
                    }
                }
            }
            if (counter <= count) {
                return true;
            }
            return false;
        }

        protected boolean checkCollection(Collection<?> collection) {
            int counter = 0;
            Iterator<?> iter = collection.iterator();
            while (iter.hasNext()) {
                if (elementCondition.check(iter.next())) {
                    counter++;
                    if (counter > count) {
                        return false;
                    }
                }
            }
            if (counter <= count) {
                return true;
            }
            return false;
        }

    }

    public static Condition isEmpty() {
        return new IsEmptyCollectionCondition();
    }

    public static Condition notEmpty() {
        // Negates isEmpty, so it relies on the same array and collection handling.
        return not(isEmpty());
    }

    public static Condition minSize(int minSize) {
        return new SizeRangeCollectionCondition(minSize, Integer.MAX_VALUE);
    }

    public static Condition maxSize(int maxSize) {
        // Integer.MIN_VALUE as the lower bound lets every size pass the lower test, leaving only
        // the maximum to decide.
        return new SizeRangeCollectionCondition(Integer.MIN_VALUE, maxSize);
    }

    public static Condition sizeRange(int minSize, int maxSize) {
        return new SizeRangeCollectionCondition(minSize, maxSize);
    }

    public static Condition all(Condition elementCondition) {
        return new AllCollectionCondition(elementCondition);
    }

    public static Condition none(Condition elementCondition) {
        return new NoneCollectionCondition(elementCondition);
    }

    public static Condition any(Condition elementCondition) {
        return new AnyCollectionCondition(elementCondition);
    }

    public static Condition atLeast(Condition elementCondition, int count) {
        return new AtLeastCollectionCondition(elementCondition, count);
    }

    public static Condition atMost(Condition elementCondition, int count) {
        return new AtMostCollectionCondition(elementCondition, count);
    }

    //------------------------------------------------------------------------
    // 大小
    //------------------------------------------------------------------------
    private static final class RangeCondition extends AbstractRangeCondition {
        /**
         * Bounds are compared through the comparator handed to the base class; either may be null
         * for an open side, but not both.
         */
        private Comparable<?> lowerBound, upperBound;
        private boolean lowerBoundIncluded, upperBoundIncluded;

        public RangeCondition(Comparable<?> lowerBound, Comparable<?> upperBound,
                boolean lowerBoundIncluded, boolean upperBoundIncluded) {
            // Numbers of different classes compare by value through this comparator, so Integer 5
            // and Double 5.0 count as equal.
            super(new NumberAwareComparableComparator());
            Assert.isTrue(lowerBound != null || upperBound != null,
                "Both Lower bound and Upper bound are null");
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.lowerBoundIncluded = lowerBoundIncluded;
            this.upperBoundIncluded = upperBoundIncluded;
        }

        /**
         * A bound rejects a value lying beyond it, and an excluded bound also rejects equality.
         * For GT(5) and value 5, compare returns 0 and, with lowerBoundIncluded false, the test <=
         * 0 holds, so the check fails; GE(5) lets 5 pass.
         */
        protected boolean checkRange(Comparable<?> value, Comparator<Comparable<?>> comparator) {
            if (lowerBound != null
                    && (lowerBoundIncluded ? comparator.compare(value, lowerBound) < 0
                            : comparator.compare(value, lowerBound) <= 0)) {
                return false;
            }
            if (upperBound != null
                    && (upperBoundIncluded ? comparator.compare(value, upperBound) > 0
                            : comparator.compare(value, upperBound) >= 0)) {
                return false;
            }
            return true;
        }

        static class NumberAwareComparableComparator<T extends Comparable<T>> extends
                ComparableComparator<T> {

            public int compare(T o1, T o2) {
                // Value comparison is used only when both sides are Numbers; otherwise the pair
                // goes to compareTo through the Spring parent class.
                if (Number.class.isInstance(o1) && Number.class.isInstance(o2)) {
                    return compareNumbers((Number) o1, (Number) o2);
                } else {
                    return super.compare(o1, o2);
                }
            }

            protected int compareNumbers(Number n1, Number n2) {
                BigDecimal bd1 = toDecimal(n1);
                BigDecimal bd2 = toDecimal(n2);
                return bd1.compareTo(bd2);
            }

            /**
             * BigDecimal passes through and BigInteger converts exactly. Float and Double go
             * through toString, so 0.1 becomes the decimal 0.1 rather than its binary expansion.
             * Every other Number is read through longValue, which drops any fraction.
             */
            private BigDecimal toDecimal(Number n) {
                if (n instanceof BigDecimal) {
                    return (BigDecimal) n;
                } else if (n instanceof BigInteger) {
                    return new BigDecimal((BigInteger) n);
                } else if (n instanceof Float || n instanceof Double) {
                    return new BigDecimal(n.toString());
                } else {
                    return new BigDecimal(n.longValue());
                }
            }
        }
    }

    /**
     * GT, GE, LT and LE each leave one side open; only GE sets lowerBoundIncluded and only LE sets
     * upperBoundIncluded.
     */
    public static Condition GT(Comparable<?> min) {
        return new RangeCondition(min, null, false, false);
    }

    public static Condition GE(Comparable<?> min) {
        return new RangeCondition(min, null, true, false);
    }

    public static Condition LT(Comparable<?> max) {
        return new RangeCondition(null, max, false, false);
    }

    public static Condition LE(Comparable<?> max) {
        return new RangeCondition(null, max, false, true);
    }

    public static Condition range(Comparable<?> min, Comparable<?> max, boolean minIncluded,
            boolean maxIncluded) {
        return new RangeCondition(min, max, minIncluded, maxIncluded);
    }

    //------------------------------------------------------------------------
    // 复杂对象
    //------------------------------------------------------------------------

    private static final class BeanPropertyCondition extends AbstractBeanCondition {
        private String propertyName;
        private Condition propertyCondition;

        public BeanPropertyCondition(String propertyName, Condition propertyCondition) {
            Assert.notNull(propertyName, "Property name cannot be null");
            Assert.notNull(propertyCondition, "Property condition cannot be null");
            this.propertyName = propertyName;
            this.propertyCondition = propertyCondition;
        }

        protected boolean checkBean(BeanWrapper bean) {
            // BeanWrapper resolves the name as a Spring property path, and the value read, null
            // included, is handed to the property condition.
            Object value = bean.getPropertyValue(propertyName);
            return propertyCondition.check(value);
        }

    }

    public static Condition property(String propertyName, Condition condition) {
        return new BeanPropertyCondition(propertyName, condition);
    }

    private static final class MapEntryCondition extends AbstractMapCondition {

        private String entryKey;
        private Condition entryCondition;

        public MapEntryCondition(String entryKey, Condition entryCondition) {
            Assert.notNull(entryKey, "Entry key cannot be null");
            Assert.notNull(entryCondition, "Entry condition cannot be null");
            this.entryKey = entryKey;
            this.entryCondition = entryCondition;
        }

        protected boolean checkMap(Map<String, ?> map) {
            // A missing key and a key mapped to null both hand null to the entry condition, which
            // cannot tell the two apart.
            Object value = map.get(entryKey);
            return entryCondition.check(value);
        }

    }

    public static Condition entry(String key, Condition entryCondition) {
        return new MapEntryCondition(key, entryCondition);
    }

    private static final class ExpressionCondition extends AbstractCondition {
        private String expression;

        public ExpressionCondition(String expression) {
            Assert.notNull(expression, "expression cannot be null");
            this.expression = expression;
        }

        /**
         * Answers true; a NotCondition around this condition reports the same answer through
         * ProxyCondition.
         */
        public boolean supportContext() {
            return true;
        }

        protected boolean doCheck(Object object) {
            Object result = null;

            // Handles three input shapes. A ConditionContext supplies its arg and vars. A Map is
            // passed as the variables with no argument. Any other value is passed as the argument
            // with no variables.
            if (object instanceof ConditionContext) {
                ConditionContext ctx = (ConditionContext) object;
                result = Expression.DEFAULT.getValue(expression, ctx.getArg(), ctx.getVars());
            } else if (object instanceof Map) {
                Map<String, Object> vars = (Map<String, Object>) object;
                result = Expression.DEFAULT.getValue(expression, null, vars);
            } else {
                result = Expression.DEFAULT.getValue(expression, object, null);
            }

            // The expression must yield a Boolean; any other result, null included, raises
            // IllegalStateException instead of being coerced.
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
            throw new IllegalStateException("expression must return boolean");
        }
    }

    public static Condition expr(String expression) {
        return new ExpressionCondition(expression);
    }

    public static void main(String[] args) {
        // Strings compare by char code, so "a" (97) lies above "B" (66) and below "b" (98), and
        // both range bounds accept it.
        System.out.println(GE("B").and(LE("b")).check("a"));
    }
}
