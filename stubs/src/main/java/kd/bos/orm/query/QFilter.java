/* Stand-in for the host platform (kd.bos): a query condition on entity properties, either
 * new QFilter("acc_no", "=", value) or QFilter.of("a = ? and b >= ?", a, b), joined with and/or.
 * EntityStore turns it into SQL: property paths become columns, values stay parameters. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class QFilter {

    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("and", "or", "not", "in", "is", "null",
            "like", "between", "exists", "asc", "desc", "as", "true", "false", "case", "when", "then", "else", "end",
            "distinct", "escape"));

    private final String property;
    private final String cp;
    private final Object value;
    private final String expression;
    private final Object[] params;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, null, null);
    }

    private QFilter(String property, String cp, Object value, String expression, Object[] params) {
        this.property = property;
        this.cp = cp;
        this.value = value;
        this.expression = expression;
        this.params = params;
    }

    /** A condition written as text; each "?" takes the next parameter. */
    public static QFilter of(String expression, Object... params) {
        return new QFilter(null, null, null, expression, params == null ? new Object[0] : params);
    }

    /** Properties whose text contains the value (a value with its own % is taken as the pattern). */
    public static QFilter like(String property, String value) {
        return new QFilter(property, QCP.like, value != null && value.contains("%") ? value : "%" + value + "%");
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"AND", filter});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"OR", filter});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** The filters joined to this one by and/or; recursive: also those joined to them, depth first. */
    public List<QFilterNest> getNests(boolean recursive) {
        List<QFilterNest> list = new ArrayList<>();
        for (Object[] nest : nests) {
            QFilter f = (QFilter) nest[1];
            list.add(new QFilterNest((String) nest[0], f));
            if (recursive) {
                list.addAll(f.getNests(true));
            }
        }
        return list;
    }

    /** A filter joined to another with AND or OR. */
    public static class QFilterNest {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** Appends this condition as SQL, its values to params; col maps a property path to its column. */
    public void toSql(StringBuilder sb, List<Object> params, Function<String, String> col) {
        if (!nests.isEmpty()) {
            sb.append('(');
        }
        if (expression != null) {
            sb.append(translate(expression, col));
            params.addAll(Arrays.asList(this.params));
        } else {
            String c = col.apply(property.trim());
            String op = cp.trim().toLowerCase();
            if (op.equals("in") || op.equals("not in")) {
                Collection<?> values = value instanceof Collection ? (Collection<?>) value
                        : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
                if (values.isEmpty()) {
                    sb.append(op.equals("in") ? "1=0" : "1=1");
                } else {
                    sb.append(c).append(' ').append(op.toUpperCase()).append(" (?").append(", ?".repeat(values.size() - 1)).append(')');
                    params.addAll(values);
                }
            } else if (op.equals("is null") || op.equals("is not null")) {
                sb.append(c).append(' ').append(op.toUpperCase());
            } else {
                sb.append(c).append(' ').append(op.equals("!=") ? "<>" : op.toUpperCase()).append(" ?");
                params.add(value);
            }
        }
        for (Object[] nest : nests) {
            sb.append(") ").append(nest[0]).append(" (");
            ((QFilter) nest[1]).toSql(sb, params, col);
        }
        if (!nests.isEmpty()) {
            sb.append(')');
        }
    }

    /** Rewrites the property names in a condition, field or order-by text with col; quoted text, numbers,
     * SQL words and function names stay as they are. */
    public static String translate(String text, Function<String, String> col) {
        StringBuilder sb = new StringBuilder();
        int n = text.length();
        for (int i = 0; i < n; ) {
            char ch = text.charAt(i);
            if (ch == '\'') {
                int j = i + 1;
                while (j < n && (text.charAt(j) != '\'' || (j + 1 < n && text.charAt(j + 1) == '\''))) {
                    j += text.charAt(j) == '\'' ? 2 : 1;
                }
                j = Math.min(j + 1, n);
                sb.append(text, i, j);
                i = j;
            } else if (Character.isLetter(ch) || ch == '_') {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_' || text.charAt(j) == '.')) {
                    j++;
                }
                String word = text.substring(i, j);
                int k = j;
                while (k < n && text.charAt(k) == ' ') {
                    k++;
                }
                boolean function = k < n && text.charAt(k) == '(';
                sb.append(function || KEYWORDS.contains(word.toLowerCase()) ? word : col.apply(word));
                i = j;
            } else if (Character.isDigit(ch)) {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '.')) {
                    j++;
                }
                sb.append(text, i, j);
                i = j;
            } else {
                sb.append(ch);
                i++;
            }
        }
        return sb.toString();
    }

    /** Splits a list at the commas that are outside brackets and quotes. */
    public static List<String> splitTop(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int from = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
            } else if (!quoted && ch == '(') {
                depth++;
            } else if (!quoted && ch == ')') {
                depth--;
            } else if (!quoted && depth == 0 && ch == ',') {
                parts.add(text.substring(from, i));
                from = i + 1;
            }
        }
        parts.add(text.substring(from));
        return parts;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        List<Object> values = new ArrayList<>();
        toSql(sb, values, p -> p);
        return sb + " " + values;
    }
}
