/*
 * Keeps a directed graph as a map from each node to the list of nodes it points to, and orders the
 * nodes so that each one comes after everything in its list. Nodes must be added before an edge
 * can join them, and edge lists come from a small pool and go back to it in clear. topologicalSort
 * runs a depth-first visit from every node, shares the sorted and visited fields with the
 * recursion, and throws when it meets a cycle.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class DirectedGraph<T> {

    /**
     * Holds at most 10 cleared edge lists for obtainList to reuse.
     */
    public final Pools.Pool<ArrayList<T>> listPool = new Pools.SynchronizedPool<>(10);

    /**
     * The value stays null until a node gets its first edge, so every reader checks for null.
     */
    public final ArrayMap<T, ArrayList<T>> nodes = new ArrayMap<>();

    // Used during the topological sort
    public final ArrayList<T> sorted = new ArrayList<>();

    /**
     * Holds the nodes on the current depth-first path.
     */
    public final HashSet<T> visited = new HashSet<>();

    /**
     * Add a new node to the graph.
     *
     * @param node the value representing the node.
     */
    public void addNode(@NonNull T node) {
        // An existing node is skipped so that its edge list is not replaced by null.
        if (!nodes.containsKey(node)) {
            nodes.put(node, null);
        }
    }

    /**
     * Returns whether a node exists in the graph.
     *
     * @param node the value representing the node.
     * @return whether the node exists in the graph.
     */
    public boolean containsNode(@NonNull T node) {
        return nodes.containsKey(node);
    }

    /**
     * Add an edge between two nodes in the graph. Both of the nodes must already exist in the graph
     * to be able to add an edge between them.
     *
     * @param node      the node which would have an incoming edge
     * @param incomingEdge the node which would have an outgoing edge to the incomingEdge node.
     * @throws IllegalArgumentException if either of the nodes do not exist in the graph, or the
     *                                  node doesn't exist.
     */
    public void addEdge(@NonNull T node, @NonNull T incomingEdge) {
        if (!nodes.containsKey(node) || !nodes.containsKey(incomingEdge)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before"
                    + " being added as an edge");
        }

        ArrayList<T> edges = nodes.get(node);
        if (edges == null) {
            // We're missing the array of edges, so lets add one
            edges = obtainList();
            nodes.put(node, edges);
        }
        // Duplicates are not checked, so adding the same edge twice stores it twice. Example:
        // addEdge(A, B) gives A the list [B], and the sort then puts B before A.
        edges.add(incomingEdge);
    }

    /**
     * Clears the entries in the graph. This clears  the recycled lists for re-use too.
     */
    public void clear() {
        // Each list is returned to the pool before the map is cleared, because after nodes.clear()
        // nothing refers to the lists.
        for (int index = 0, size = nodes.size(); index < size; index++) {
            ArrayList<T> edges = nodes.valueAt(index);
            if (edges != null) {
                // If the node is has a list of edges, recycle it
                recycleList(edges);
            }
        }

        // Finally clear the graph
        nodes.clear();
    }

    /**
     * Returns any incoming edges that a node has. Note, this method will be O(V + K) [where
     * V is the number of vertices and K is the number of edges] as we need to iterate all the
     * nodes to determine if they have the node as an outgoing edge. It is best to cache the result
     * if you need to call this multiple times.
     *
     * @param node the node to get edges of
     * @return the list of edges that go into the target node
     */

    @Nullable
    public List<T> getPredecessors(@NonNull T node) {
        // This stays null when nothing matches, so a node with no predecessors gets null rather
        // than an empty list.
        List<T> predecessors = null;

        for (int index = 0, size = nodes.size(); index < size; index++) {
            final ArrayList<T> edges = nodes.valueAt(index);
            if (edges != null && edges.contains(node)) {
                if (predecessors == null) {
                    predecessors = new ArrayList<>();
                }
                predecessors.add(nodes.keyAt(index));
            }
        }

        return predecessors;
    }

    /**
     * Returns the sorted field itself, and the next call clears and refills that same list, so a
     * caller that keeps the result must copy it. Example: with A→[B] and B→[C], the order is C, B,
     * A in whatever order the nodes were added.
     */
    @NonNull
    public ArrayList<T> topologicalSort() {
        sorted.clear();
        visited.clear();

        // Start a DFS from each node in the graph
        for (int index = 0, size = nodes.size(); index < size; index++) {
            visit(nodes.keyAt(index), sorted, visited);
        }

        return sorted;
    }

    /**
     * Returns true if a node has any outgoing edges.
     *
     * @param node   the node to check
     * @return true if the node has any outgoing edges.
     */
    public boolean hasIncomingEdge(@NonNull T node) {
        // Applies the same test as getPredecessors but stops at the first node whose list contains
        // this node.
        for (int index = 0, size = nodes.size(); index < size; index++) {
            final ArrayList<T> edges = nodes.valueAt(index);
            if (edges != null && edges.contains(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the edges of a node, or null if there are none.
     *  @param node the node to get edges of
     * @return the edges of the node, or `null` if no edges are present
     */

    @Nullable
    public List getEdges(@NonNull T node) {
        // Returns the live edge list, so changes to it change the graph; it is null for a node
        // with no edges or a node not in the graph.
        return nodes.get(node);
    }

    /**
     * A recursive DFS method used in {@link #topologicalSort()}.
     *
     * @param node    the current node under investigation
     * @param sorted  the sorted list of nodes, to be used as output
     * @param visited the set of nodes which have have already been visited.
     */
    public final void visit(T node, ArrayList<T> sorted, HashSet<T> visited) {
        // A node that is already sorted has all of its edges placed. This contains check scans the
        // whole list.
        if (sorted.contains(node)) {
            // If we've already seen this node, ignore it and just return...
            return;
        } else if (visited.contains(node)) {
            // If we're currently visiting the current node, we have a cycle
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        // The node is marked before recursing, so reaching it again on the same path is a cycle.
        // Example: with A→[B] and B→[A], the visit goes A, then B, then finds A already in
        // visited.
        visited.add(node);

        final ArrayList<T> outgoingEdges = nodes.get(node);
        if (outgoingEdges != null) {
            for (int i = 0, size = outgoingEdges.size(); i < size; i++) {
                final T edge = outgoingEdges.get(i);
                visit(edge, sorted, visited);
            }
        }

        // Add ourselves to the sorted list, and un-mark us as visited
        visited.remove(node);
        // The mark is removed only after every edge is placed. A node reached again by another
        // path is then skipped as sorted and is not reported as a cycle.
        sorted.add(node);
    }

    /**
     * @return a new ArrayList, either recycled or new
     */
    @NonNull
    public final ArrayList<T> obtainList() {
        ArrayList<T> list = listPool.acquire();
        return (list != null) ? list : new ArrayList<T>();
    }

    /**
     * Clears the given list, and pools it for re-use.
     */
    public final void recycleList(@NonNull ArrayList<T> list) {
        // The list is cleared before release so that a reused list starts with no old edges.
        list.clear();
        listPool.release(list);
    }
}
