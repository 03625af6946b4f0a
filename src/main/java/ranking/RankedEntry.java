package ranking;

/**
 * An entry that SortingComparator kind 2 orders by rank, lower rank first.
 */
public final class RankedEntry {
    public int rank;
}
