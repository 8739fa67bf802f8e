/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** [LEFT] JOIN type alias USING alias.relation: each target of the relation of the row. */
public class Join extends FromItem {
    public enum Direction { INNER, LEFT }

    private ArtifactRef ref;
    private BindCondition bindCondition;
    private Direction direction = Direction.INNER;

    public Join(ArtifactRef ref, BindCondition bindCondition) {
        this.ref = ref;
        this.bindCondition = bindCondition;
    }

    public ArtifactRef getRef() {
        return ref;
    }

    public BindCondition getBindCondition() {
        return bindCondition;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        return (direction == Direction.LEFT ? "LEFT JOIN " : "JOIN ") + ref + " " + bindCondition;
    }
}
