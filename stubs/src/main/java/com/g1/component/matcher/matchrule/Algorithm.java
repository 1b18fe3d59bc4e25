/*
 * Stand-in for the host matcher's algorithm reference in a match rule, kept in stubs/ because the
 * host is not part of this module.
 */
package com.g1.component.matcher.matchrule;

public class Algorithm {

    private String name;
    private double weight;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
