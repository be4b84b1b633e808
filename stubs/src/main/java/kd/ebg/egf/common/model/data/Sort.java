/* Stand-in for the gateway framework library (kd.ebg.egf): the order of a paged query. */
package kd.ebg.egf.common.model.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Sort {
    private final List<Order> orders;

    private Sort(List<Order> orders) {
        this.orders = orders;
    }

    public static Sort by(Order... orders) {
        return new Sort(new ArrayList<>(Arrays.asList(orders)));
    }

    /**
     * Ascending by each given property.
     */
    public static Sort by(String... properties) {
        List<Order> orders = new ArrayList<>();
        for (String property : properties) {
            orders.add(new Order(Direction.ASC, property));
        }
        return new Sort(orders);
    }

    public static Sort unsorted() {
        return new Sort(new ArrayList<>());
    }

    public List<Order> toList() {
        return orders;
    }

    public enum Direction {
        ASC, DESC;

        public boolean isAscending() {
            return this == ASC;
        }
    }

    public static class Order {
        private final Direction direction;
        private final String property;

        public Order(Direction direction, String property) {
            this.direction = direction;
            this.property = property;
        }

        public Direction getDirection() {
            return direction;
        }

        public String getProperty() {
            return property;
        }
    }
}
