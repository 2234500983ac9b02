/*
 * Keeps an editable quotient morphism between a source and a target quotient graph hierarchy, and
 * shows the source hierarchy to Swing as a tree whose nodes are source quotient vertices. The
 * morphism maps each source vertex to a quotient arc, in levels 0 to 3: the single root arc at
 * level 0, weak arcs at level 1, homogeneous arcs at level 2 and arcs between single intervals at
 * level 3. After each change the valid arc sets for levels 0 to 2 are recomputed top-down from the
 * current selection and a shared repository of allowed local arc combinations, and a vertex left
 * with exactly one valid arc may be selected automatically. Adding an arc also adds its parent
 * arcs up the arc hierarchy, removing one clears the arcs of the vertex's descendants, and the
 * events collected during one public add or remove reach the tree listeners together at its end.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.math.Random;
import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.LocalSubQuotientArcCombinationListRepository;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientArc;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientArcHierarchy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientGraphHierarchy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientMorphismHierarchy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientVertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class QuotientMorphismModel implements TreeModel {
    /**
     * Source side: its generations give the vertices of each level, and its parent and child links
     * define both the tree shown and which selections are cleared together.
     */
    private QuotientGraphHierarchy sourceQuotientGraphHierarchy = null;
    /**
     * Target side, read only for the level-3 candidates and when translating interval maps back
     * into quotient vertices.
     */
    private QuotientGraphHierarchy targetQuotientGraphHierarchy = null;
    /**
     * Arcs of every level in a parent hierarchy; its root is the level-0 arc, and adding a chosen
     * arc also adds that arc's chain of parents.
     */
    private QuotientArcHierarchy quotientArcHierarchy = null;
    private Map<QuotientVertex,Set<QuotientArc>> validQuotientArcSetMap = null; // cached valid quotient arcs per source vertex
    
    /**
     * Entries are keyed by the head of each selected level-2 arc; removing a level-2 selection
     * expects its entry here and throws otherwise.
     */
    private Map<QuotientVertex,QuotientArc> injectivityMap = null; // injectivity map filled for homogeneous morphisms 
    private Map<QuotientVertex,QuotientArc> quotientMorphismMap = null; // current quotient morphism, keyed by source vertex
    /**
     * Receives treeNodesChanged calls for the collected morphism events.
     */
    private Set<TreeModelListener> treeModelListenerSet = null;

    /**
     * Fixed at construction: true where a source vertex had exactly one valid arc after the first
     * automatic selection; such vertices keep their arc through every removal.
     */
    private Map<QuotientVertex,Boolean> hasAlwaysOnlyOneValidQuotientArcMap = null;
    
    /**
     * Looked up with a set of level-1 arcs that share one head, it gives the allowed lists of
     * level-2 arcs below them; a null or empty answer means the set admits no completion.
     */
    private LocalSubQuotientArcCombinationListRepository localSubQuotientArcCombinationListRegister = null;
        
    /**
     * Starts with empty hierarchies and maps; the other constructor begins from these defaults and
     * replaces them only when it gets a non-empty morphism hierarchy.
     */
    public QuotientMorphismModel(
    ) {
        this.sourceQuotientGraphHierarchy = new QuotientGraphHierarchy();
        this.targetQuotientGraphHierarchy = new QuotientGraphHierarchy();
        this.quotientArcHierarchy = new QuotientArcHierarchy();
        this.hasAlwaysOnlyOneValidQuotientArcMap = new HashMap<QuotientVertex,Boolean>();
        this.quotientMorphismMap = new HashMap<QuotientVertex,QuotientArc>();
        this.validQuotientArcSetMap = new HashMap<QuotientVertex,Set<QuotientArc>>();
        this.injectivityMap = new HashMap<QuotientVertex,QuotientArc>();
        this.localSubQuotientArcCombinationListRegister = new LocalSubQuotientArcCombinationListRepository();
        this.treeModelListenerSet = new HashSet<TreeModelListener>(1);
    }

    public QuotientMorphismModel(
        QuotientGraphHierarchy sourceQuotientGraphHierarchy,
        QuotientGraphHierarchy targetQuotientGraphHierarchy,
        QuotientMorphismHierarchy quotientMorphismHierarchy
    ) {
        this();
        if (quotientMorphismHierarchy != null && !quotientMorphismHierarchy.isEmpty()) {
            this.sourceQuotientGraphHierarchy = sourceQuotientGraphHierarchy;
            this.targetQuotientGraphHierarchy = targetQuotientGraphHierarchy;
            this.quotientArcHierarchy = quotientMorphismHierarchy.getQuotientArcHierarchy();
            this.localSubQuotientArcCombinationListRegister = quotientMorphismHierarchy.getLocalSubQuotientArcCombinationListRegister();
            
            if (sourceQuotientGraphHierarchy != null && quotientMorphismHierarchy != null) {
                // The root of the arc hierarchy is the level-0 arc; mapping its tail first means
                // the forced pass finds it already selected and does not add it again.
                QuotientArc fullQuotientArc = quotientArcHierarchy.getRoot();
                QuotientVertex sourceFullQuotientVertex = fullQuotientArc.getTail();
                                
                this.quotientMorphismMap.put(sourceFullQuotientVertex,fullQuotientArc);
                // The forced pass selects every vertex whose valid set holds a single arc, level
                // by level; the event set is null, so no events are recorded, and no listener can
                // be registered yet anyway.
                updateValidQuotientArcSet(true, null);
            }
        }
        // The singleton flags are taken after the first forced update, so they describe the state
        // where only automatic selections exist. Later removals never drop arcs of vertices
        // flagged here. Without a source hierarchy, as before any world is given, there are none.
        if (sourceQuotientGraphHierarchy != null) {
            for (QuotientVertex sourceQuotientVertex : sourceQuotientGraphHierarchy.getVertexSet()) {
                this.hasAlwaysOnlyOneValidQuotientArcMap.put( sourceQuotientVertex, getValidQuotientArcSet(sourceQuotientVertex).size() == 1 );
            }
        }
    }
    
    /**
     * A level-1 arc leaving the given weak vertex is valid when, together with every selected
     * level-1 arc that ends at the same target vertex, it forms a set for which the repository
     * lists at least one homogeneous completion. For example, if arc a goes from this vertex to T
     * and a selected arc b also ends at T, a is kept only when the repository holds a non-empty
     * list for {a, b}.
     */
    private Set<QuotientArc> getValidWeakQuotientArcSet(
        QuotientVertex sourceWeakQuotientVertex
    ) {
        Set<QuotientArc> validWeakQuotientArcSet = new HashSet<QuotientArc>();
            
        // Only generation 1 of the arc hierarchy is scanned, so only weak arcs can become
        // candidates.
        for (QuotientArc weakQuotientArc : quotientArcHierarchy.getGeneration(1)) {
            QuotientVertex targetQuotientVertex = weakQuotientArc.getHead();
            if (weakQuotientArc.getTail().equals(sourceWeakQuotientVertex)) {
                Set<QuotientArc> localWeakQuotientArcCombination = new HashSet<QuotientArc>();
                localWeakQuotientArcCombination.add(weakQuotientArc);
                for (QuotientArc selectedQuotientArc : quotientMorphismMap.values()) {
                    if (selectedQuotientArc.getLevel() == 1 && selectedQuotientArc.getHead().equals(targetQuotientVertex)) {
                        localWeakQuotientArcCombination.add(selectedQuotientArc);
                    }
                }
                List<List<QuotientArc>> localHomogeneousQuotientArcCombinationList = localSubQuotientArcCombinationListRegister.get(localWeakQuotientArcCombination);
                if (localHomogeneousQuotientArcCombinationList != null && !localHomogeneousQuotientArcCombinationList.isEmpty()) {
                    validWeakQuotientArcSet.add(weakQuotientArc);
                }
            }
        }
                        
        return validWeakQuotientArcSet;
    }

    /**
     * Computes the valid set of one vertex by level: the root arc for level 0, the weak and
     * homogeneous rules for levels 1 and 2, and an empty set for level 3, whose candidates
     * getValidQuotientArcSet builds on demand. Any other level throws IllegalArgumentException; a
     * null vertex or a missing arc hierarchy yields an empty set.
     */
    private Set<QuotientArc> getUpdatedValidQuotientArcSet(
        QuotientVertex sourceQuotientVertex
    ) {
        Set<QuotientArc> validQuotientArcSet = new HashSet<QuotientArc>();
        
        if (sourceQuotientVertex != null && quotientArcHierarchy != null) {
            int level = sourceQuotientVertex.getLevel();
            switch (level) {
            case 0:
                validQuotientArcSet.add(quotientArcHierarchy.getRoot());
                break;
            case 1:
                validQuotientArcSet.addAll( getValidWeakQuotientArcSet(sourceQuotientVertex) );
                break;
            case 2:
                validQuotientArcSet.addAll(
                getValidHomoegeneousQuotientArcSet(sourceQuotientVertex));
                break;
            case 3:
                break;
            default: throw new IllegalArgumentException("Unimplemented level : " + level);
            }
        }
        
        if (sourceQuotientVertex != null) {
            sourceQuotientVertex.getLevel().intValue();
        }
        return validQuotientArcSet;
    }

    /**
     * If the parent weak vertex is mapped, only its selected weak arc is considered, otherwise
     * every weak arc currently valid for that parent. For each one it gathers the selected weak
     * arcs sharing its head and the selected homogeneous arcs below them, then takes the arcs
     * leaving this vertex from each repository combination that contains all those homogeneous
     * arcs. Example: candidate a and selected b both end at T and selected h lies under b; of the
     * combinations [h, x] and [g, y] only the first contains h, so x is valid if its tail is this
     * vertex.
     */
    private Set<QuotientArc> getValidHomoegeneousQuotientArcSet(
        QuotientVertex sourceHomogeneousQuotientVertex
    ) {
        Set<QuotientArc> validHomogeneousQuotientArcSet = new HashSet<QuotientArc>();
        
        QuotientVertex sourceWeakQuotientVertex = sourceQuotientGraphHierarchy.getParent(sourceHomogeneousQuotientVertex);
        
        QuotientArc selectedWeakQuotientArc = quotientMorphismMap.get(sourceWeakQuotientVertex);
        
        Set<QuotientArc> validWeakQuotientArcSet = new HashSet<QuotientArc>();
        
        if (selectedWeakQuotientArc != null ) {
            validWeakQuotientArcSet.add(selectedWeakQuotientArc);
        }
        else {
            validWeakQuotientArcSet.addAll(getValidWeakQuotientArcSet(sourceWeakQuotientVertex));
        }
        
        // Read once, since the selection does not change while this computation runs.
        Set<QuotientArc> selectedWeakQuotientArcSet = getSelectedQuotientArcSet(1);
        
        for (QuotientArc validWeakQuotientArc : validWeakQuotientArcSet) {
            Set<QuotientArc> localWealQuotientArcCombination = new HashSet<QuotientArc>();
            localWealQuotientArcCombination.add(validWeakQuotientArc);
            QuotientVertex targetWeakQuotientVertex = validWeakQuotientArc.getHead();
            
            for (QuotientArc otherSelectedWeakQuotientArc : selectedWeakQuotientArcSet) {
                if (otherSelectedWeakQuotientArc.getHead().equals(targetWeakQuotientVertex)) {
                    localWealQuotientArcCombination.add(otherSelectedWeakQuotientArc);
                }
            }
            
            // Only homogeneous selections under arcs of this combination constrain the result;
            // selections under other weak arcs are ignored.
            Set<QuotientArc> localSelectedHomogeneousQuotientArcSet = new HashSet<QuotientArc>();
            for (QuotientArc selectedHomogeneousQuotientArc : getSelectedQuotientArcSet(2)) {
                QuotientArc parentWeakQuotientArc = quotientArcHierarchy.getParent(selectedHomogeneousQuotientArc);
                if (localWealQuotientArcCombination.contains(parentWeakQuotientArc)) {
                    localSelectedHomogeneousQuotientArcSet.add(selectedHomogeneousQuotientArc);
                }
            }
            
            List<List<QuotientArc>> localHomogeneousCombinationList = localSubQuotientArcCombinationListRegister.get(localWealQuotientArcCombination);
            for (List<QuotientArc> localHomogeneousCombination : localHomogeneousCombinationList) {
                if (localHomogeneousCombination.containsAll(localSelectedHomogeneousQuotientArcSet)) {
                    for (QuotientArc validHomogeneousQuotientArc : localHomogeneousCombination) {
                        if (validHomogeneousQuotientArc.getTail().equals(sourceHomogeneousQuotientVertex)) {
                            validHomogeneousQuotientArcSet.add(validHomogeneousQuotientArc);
                        }
                    }
                }
            }
        }
        
        return validHomogeneousQuotientArcSet;
    }

    /**
     * Filters the current selection by arc level into a new set, so callers may change the result
     * freely.
     */
    private Set<QuotientArc> getSelectedQuotientArcSet(
        int level
    ) {
        Set<QuotientArc> selectedQuotientArcSet = new HashSet<QuotientArc>();
        for (QuotientArc selectedQuotientArc : quotientMorphismMap.values()) {
            if (selectedQuotientArc.getLevel() == level) {
                selectedQuotientArcSet.add(selectedQuotientArc);
            }
        }
        return selectedQuotientArcSet;
    }

    @Override
    public void addTreeModelListener(
        TreeModelListener treeModelListener
    ) {
        treeModelListenerSet.add(treeModelListener);
    }

    /**
     * Children are the parent's out-neighbours in the source hierarchy, copied into a list on each
     * call; the index follows that set's iteration order, which getIndexOfChild uses as well.
     */
    @Override
    public Object getChild(
        Object parent,
        int index
    ) {
        QuotientVertex child = null;
        Set<QuotientVertex> childrenSet = sourceQuotientGraphHierarchy != null ? sourceQuotientGraphHierarchy.getOutNeighbourhoodSet( (QuotientVertex) parent) : null;
        if (childrenSet != null) {
            List<QuotientVertex> childrenList = new ArrayList<QuotientVertex>(childrenSet);
            child = childrenList.get(index);
        }
        return child;
    }

    @Override
    public int getChildCount(
        Object parent
    ) {
        // Zero when no source hierarchy is present.
        int outDegree = sourceQuotientGraphHierarchy != null ? sourceQuotientGraphHierarchy.getOutDegree((QuotientVertex) parent) : 0;
        return outDegree;
    }

    @Override
    public int getIndexOfChild(
        Object parent,
        Object child
    ) {
        // Stays -1 when the child is not an out-neighbour of the parent or there is no source
        // hierarchy.
        int index = -1;
        Set<QuotientVertex> childrenSet = sourceQuotientGraphHierarchy != null ? sourceQuotientGraphHierarchy.getOutNeighbourhoodSet( (QuotientVertex) parent) : null;
        if (childrenSet != null) {
            List<QuotientVertex> childrenList = new ArrayList<QuotientVertex>(childrenSet);
            index = childrenList.indexOf(child);
        }
        return index;
    }

    @Override
    public void removeTreeModelListener(
        TreeModelListener treeModelListener
    ) {
        if ( treeModelListenerSet != null ) {
            treeModelListenerSet.remove(treeModelListener);
        }
    }

    @Override
    public void valueForPathChanged(
                    TreePath treePath, Object newValue) {
        // replaces the vertex at the end of the path by the new value, under the same parent
        QuotientVertex element = (QuotientVertex) treePath.getLastPathComponent();
        // Only a vertex already in the source hierarchy is replaced.
        if ( sourceQuotientGraphHierarchy != null && sourceQuotientGraphHierarchy.containsVertex( element ) ) {
            QuotientVertex parent = null;
            // The first in-neighbour is taken as the parent; if there is none, null is passed as
            // the parent to addConnection.
            Iterator<QuotientVertex> iterator = sourceQuotientGraphHierarchy.getInNeighbourhoodSet( element ).iterator();
            if ( iterator.hasNext() ) {
                parent = iterator.next();
            }
            sourceQuotientGraphHierarchy.removeVertex(element);
            sourceQuotientGraphHierarchy.addConnection(parent, (QuotientVertex) newValue);
        }
    }

    @Override
    public Object getRoot() {
        // Null when no source hierarchy is present.
        Object root = sourceQuotientGraphHierarchy != null ? sourceQuotientGraphHierarchy.getRoot() : null;
        return root;
    }

    @Override
    public boolean isLeaf(
        Object node
    ) {
        boolean isLeaf = true;
        // A String node counts as a leaf without consulting the hierarchy; any other node is cast
        // to QuotientVertex.
        if ( !(node instanceof String) ) {
            isLeaf = sourceQuotientGraphHierarchy != null ? sourceQuotientGraphHierarchy.isLeaf((QuotientVertex) node) : true;
        }
        return isLeaf;
    }

    public QuotientArc getQuotientArc(
        QuotientVertex sourceQuotientVertex
    ) {
        // Returns the arc currently selected for the vertex, or null when it is unmapped.
        QuotientArc quotientArc = quotientMorphismMap != null ? quotientMorphismMap.get(sourceQuotientVertex) : null;
        return quotientArc;
    }

    /**
     * @return true if the quotient morphism did change as a result of this
     * operation.
     */
    public boolean removeQuotientArc(
        QuotientVertex sourceQuotientVertex
    ) {
        // Events are collected during the whole removal and its refresh of valid sets, then
        // delivered in one pass.
        Set<QuotientMoprhismChangedEvent> eventSet = new HashSet<QuotientMoprhismChangedEvent>();
        boolean hasChanged = removeQuotientArc(sourceQuotientVertex, eventSet);
        notifyTreeModelListeners(eventSet);
        return hasChanged;
    }

    /**
     * Clears the selection of every vertex in the descendant set of the given vertex, skipping
     * vertices flagged as having always one valid arc. A null vertex changes nothing and skips the
     * refresh.
     */
    private boolean removeQuotientArc(
        QuotientVertex sourceQuotientVertex,
        Set<QuotientMoprhismChangedEvent> eventSet
    ) {
        boolean hasChanged = false;
        if (sourceQuotientVertex != null) {
            for (QuotientVertex sourceSubQuotientVertex : sourceQuotientGraphHierarchy.getDescendantSet(sourceQuotientVertex) ) {
                QuotientArc subQuotientArc = quotientMorphismMap.get(sourceSubQuotientVertex);
                // arcs of domains with a single valid quotient arc are kept
                if (subQuotientArc != null && !hasAlwaysOnlyOneValidQuotientArc(sourceSubQuotientVertex)) {
                    quotientMorphismMap.remove(sourceSubQuotientVertex);
                    
                    int level = sourceSubQuotientVertex.getLevel();
                    // A level-2 selection also owns an injectivity entry keyed by its target
                    // vertex, so both go together.
                    if (level == 2) {
                        QuotientVertex targetSubQuotientVertex = subQuotientArc.getHead();
                        if ( injectivityMap.remove(targetSubQuotientVertex) == null ) {
                            throw new RuntimeException("Could not remove from injectivity map : " + targetSubQuotientVertex);
                        }
                    }
                    
                    // The event carries the vertex's ancestor list as the tree path, the removed
                    // arc as the old value and null as the new one.
                    QuotientMoprhismChangedEvent event = new QuotientMoprhismChangedEvent(
                        this,
                        sourceQuotientGraphHierarchy.getAncestorList(sourceSubQuotientVertex),
                        subQuotientArc,
                        null
                    );
                    eventSet.add(event);
                    
                    hasChanged = true;
                }
            }
            System.err.println("\t\t\tupdateValidQuotientArcSet.");
            // The refresh is not forced: valid sets are recomputed for the freed choices, but
            // nothing is selected automatically, so a removal never adds arcs.
            updateValidQuotientArcSet(false, eventSet);
            return hasChanged;
        }
        return hasChanged;
    }

    /**
     * Maps the tail of the arc to its head, then recursively adds the parent
     * arc in the quotient arc hierarchy.
     *
     * @return true if the quotient arc was added.
     */
    private boolean addQuotientArc(
        QuotientArc newQuotientArc,
        Set<QuotientMoprhismChangedEvent> eventSet
    ) {
        // Every non-null arc is stored under its own tail, replacing any earlier arc there, so the
        // result is true whenever the arc is non-null; a null arc ends the climb and returns
        // false.
        boolean hasChanged = false;
        if (newQuotientArc != null) {
            QuotientVertex sourceQuotientVertex = newQuotientArc.getTail(); 
            QuotientArc oldQuotientArc = quotientMorphismMap.get(sourceQuotientVertex);
        
            QuotientVertex oldTargetQuotientVertex = oldQuotientArc != null ? oldQuotientArc.getHead() : null;
            QuotientVertex newTargetQuotientVertex = newQuotientArc != null ? newQuotientArc.getHead() : null;

            if ( (oldTargetQuotientVertex != null && !oldTargetQuotientVertex.equals(newTargetQuotientVertex))
                || newTargetQuotientVertex == null || newTargetQuotientVertex.equals(oldTargetQuotientVertex)
            ) {
                
            }

            // The key is the arc's tail, not any vertex the public caller passed.
            quotientMorphismMap.put(sourceQuotientVertex, newQuotientArc);
            
            QuotientVertex targetQuotientVertex = newQuotientArc.getHead();
            
            int level = sourceQuotientVertex.getLevel();
            if (level == 2) {
                injectivityMap.put(targetQuotientVertex, newQuotientArc);
            }
            
            hasChanged = true;
            // The event set may be null, as in the construction pass; the change is then applied
            // without an event.
            if (eventSet != null) {
                QuotientMoprhismChangedEvent event = new QuotientMoprhismChangedEvent(
                    this,
                    sourceQuotientGraphHierarchy.getAncestorList(sourceQuotientVertex),
                    oldQuotientArc,
                    newQuotientArc
                );
                
                eventSet.add(event);
            }
            
            // Climbing to the parent arc keeps the selection consistent upward: choosing a
            // homogeneous arc also selects the weak arc above it and then the root arc. Each
            // parent replaces whatever its tail had mapped, without clearing that tail's
            // descendants first.
            if (quotientArcHierarchy.containsVertex(newQuotientArc)) {
                QuotientArc newSuperQuotientArc = quotientArcHierarchy.getParent(newQuotientArc);
                addQuotientArc(newSuperQuotientArc, eventSet);
            }
        }
        return hasChanged;
    }

    /**
     * Acts only when the new arc differs from the current one; a null new arc on a mapped vertex
     * therefore works as a removal. The old arc's tail and its descendants are cleared first, then
     * the new arc and its parents are added, and a forced refresh selects any vertex left with one
     * valid arc. All events from these steps reach listeners together; an unchanged call sends
     * none.
     */
    public boolean addQuotientArc(
        QuotientVertex sourceQuotientVertex,
        QuotientArc newQuotientArc
    ) {
        boolean hasChanged = false;
        Set<QuotientMoprhismChangedEvent> eventSet = new HashSet<QuotientMoprhismChangedEvent>();
        if (sourceQuotientVertex != null) {
            QuotientArc oldQuotientArc = quotientMorphismMap.get(sourceQuotientVertex);
            if ((newQuotientArc != null && !newQuotientArc.equals(oldQuotientArc)) || (oldQuotientArc != null && !oldQuotientArc.equals(newQuotientArc))) {
                
                if (oldQuotientArc != null) {
                    QuotientVertex oldSourceQuotientVertex = oldQuotientArc.getTail();
                    hasChanged = removeQuotientArc(oldSourceQuotientVertex,eventSet) || hasChanged;
                }
                // The new arc is stored under its own tail, which need not be the vertex given as
                // the first argument.
                hasChanged = addQuotientArc(newQuotientArc, eventSet) || hasChanged;

                // Forcing here lets choices narrowed by the new arc fill in automatically; each
                // such selection climbs to its parents and adds its own event.
                updateValidQuotientArcSet(true, eventSet);
            }
        }
        notifyTreeModelListeners(eventSet);
        return hasChanged;
    }
    
    /**
     * @return the source quotient vertices of the given level.
     */
    public Set<QuotientVertex> getPreimageSet(
        int level
    ) {
        // A fresh set built from the source generation, so changing it does not touch the
        // hierarchy.
        Set<QuotientVertex> preimageSet = new HashSet<QuotientVertex>();
        preimageSet.addAll(sourceQuotientGraphHierarchy.getGeneration(level));
        return preimageSet;
    }

    /**
     * @return the heads of the quotient arcs mapped from the source quotient
     * vertices of the given level.
     */
    public Set<QuotientVertex> getImageSet(
        int level
    ) {
        // Several source vertices mapped to one target collapse to one element, so the image can
        // be smaller than the preimage; unmapped vertices add nothing.
        Set<QuotientVertex> imageSet = new HashSet<QuotientVertex>();
        if (sourceQuotientGraphHierarchy != null && sourceQuotientGraphHierarchy.getGeneration(level) != null) {
            for (QuotientVertex sourceQuotientVertex : sourceQuotientGraphHierarchy.getGeneration(level)) {
                QuotientArc quotientArc = getQuotientArc(sourceQuotientVertex);
                if (quotientArc != null) {
                    QuotientVertex targetQuotientVertex = quotientArc.getHead();
                    imageSet.add(targetQuotientVertex);
                }
            }
        }
        else {
            return imageSet;
        }
        return imageSet;
    }

    /**
     * Returns the valid quotient arcs of a source quotient vertex. Below
     * level 3 these are the cached sets; for level 3 they are the arcs to the
     * children of the head of the mapped homogeneous parent arc.
     */
    public Set<QuotientArc> getValidQuotientArcSet(
        QuotientVertex sourceQuotientVertex
    ) {
        Set<QuotientArc> validQuotientArcSet = new HashSet<QuotientArc>();
        if (sourceQuotientVertex != null) {
            int level = sourceQuotientVertex.getLevel();
            if ( level < 3 ) {
                // The cached set is copied, so callers cannot change the cache; a vertex without a
                // cached set gets an empty set.
                Set<QuotientArc> storedQuotientArcSet = validQuotientArcSetMap.get(sourceQuotientVertex);
                if (storedQuotientArcSet != null ) {
                    validQuotientArcSet.addAll(storedQuotientArcSet);
                }
            }
            else if ( !sourceQuotientGraphHierarchy.isEmpty() ) {
                // A fresh arc is built from the vertex to each child of the head of its parent's
                // selected homogeneous arc; if the parent is unmapped the set stays empty. With
                // three such children, three arcs are returned.
                QuotientVertex sourceHomogeneousQuotientVertex = sourceQuotientGraphHierarchy.getParent(sourceQuotientVertex);
                QuotientArc homogeneousQuotientArc = quotientMorphismMap.get(sourceHomogeneousQuotientVertex);
                if (homogeneousQuotientArc != null) {
                    QuotientVertex targetHomogeneousQuotientVertex = homogeneousQuotientArc.getHead();
                    if ( targetHomogeneousQuotientVertex != null ) {
                        Collection<QuotientVertex> targetContrapuntalIntervalSet = targetQuotientGraphHierarchy.getChildren(targetHomogeneousQuotientVertex);
                        validQuotientArcSet = new HashSet<QuotientArc>();
                        for (QuotientVertex targetContrapuntalInterval : targetContrapuntalIntervalSet) {
                            QuotientArc quotientArc = new QuotientArc(sourceQuotientVertex,targetContrapuntalInterval);
                            validQuotientArcSet.add(quotientArc);
                        }
                    }
                }
            }
        }
        
        // A mapped vertex must keep at least one valid arc; an empty set for an already mapped
        // vertex prints the level-2 selection to standard error and throws.
        if (validQuotientArcSet == null || (validQuotientArcSet.isEmpty() && quotientMorphismMap.get(sourceQuotientVertex) != null)) {
            System.err.println("\thomogeneous quotient morphism :");
            for (QuotientArc quotientArc : quotientMorphismMap.values()) {
                if (quotientArc.getLevel() == 2) {
                    System.err.println("\t\t" + quotientArc);
                }
            }
            throw new RuntimeException("validQuotientArcSet is null but source vertex is already mapped : " + quotientMorphismMap.get(sourceQuotientVertex));
        }
        
        return validQuotientArcSet;
    }
    
    /**
     * Recomputes and caches the valid set of every source vertex from level 0 to 3, so each level
     * sees the selections made above it in the same pass. With forceSelection, a vertex whose set
     * holds exactly one arc gets that arc unless it already has it, and the add climbs to parent
     * arcs and records events in the given set. Level-3 vertices always cache an empty set here,
     * so this pass never selects them.
     */
    private void updateValidQuotientArcSet(
        boolean forceSelection,
        Set<QuotientMoprhismChangedEvent> eventSet
    ) {
        for (int level = 0; level <= 3; level++) {
            for(QuotientVertex sourceQuotientVertex : sourceQuotientGraphHierarchy.getGeneration(level) ) {
                Set<QuotientArc> validQuotientArcSet = getUpdatedValidQuotientArcSet(sourceQuotientVertex);
                validQuotientArcSetMap.put(sourceQuotientVertex, validQuotientArcSet);
                if (forceSelection) {
                    if (validQuotientArcSet.size() == 1) {
                        // a single valid arc is selected automatically
                        for (QuotientArc validQuotientArc : validQuotientArcSet) {
                            if (!validQuotientArc.equals(quotientMorphismMap.get(sourceQuotientVertex))) {
                                addQuotientArc(validQuotientArc, eventSet);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void notifyTreeModelListeners(
        Collection<QuotientMoprhismChangedEvent> eventList
    ) {
        // Each listener gets one treeNodesChanged call per event, in the iteration order of the
        // listener set and the event collection.
        for (TreeModelListener treeModelListener : treeModelListenerSet) {
            for (QuotientMoprhismChangedEvent event : eventList) {
                // JQuotientGraphPanel listeners receive only events of homogeneous source vertices,
                // removals too; every other listener receives all events.
                if (!(treeModelListener instanceof JQuotientGraphPanel) || event.getLevel() == 2) {
                    treeModelListener.treeNodesChanged(event);
                }
            }
        }
    }

    public boolean hasAlwaysOnlyOneValidQuotientArc(
        QuotientVertex sourceQuotientVertex
    ) {
        // Vertices never recorded, such as every vertex of a model built without a hierarchy,
        // count as false, so their arcs can be removed.
        Boolean isSingleton = hasAlwaysOnlyOneValidQuotientArcMap.get(sourceQuotientVertex);
        if ( isSingleton == null ) {
            isSingleton = false;
        }
        return isSingleton;
    }

    /**
     * Resets the quotient morphism, by removing the quotient arcs corresponding to
     * domains with more than one valid quotient arc.
     */
    public void reset() {
        if (sourceQuotientGraphHierarchy != null) {
            // Starting at the root clears every unflagged selection in its descendant set and
            // notifies listeners through the public removal.
            removeQuotientArc(sourceQuotientGraphHierarchy.getRoot());
            for (QuotientArc quotientArc : injectivityMap.values()) {
                QuotientVertex sourceQuotientVertex = quotientArc.getTail();
                if (!hasAlwaysOnlyOneValidQuotientArc(sourceQuotientVertex)) {
                    injectivityMap.remove(quotientArc.getTail());
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Uses only the arc hierarchy, matching equals: models over equal arc hierarchies are
        // equal and hash alike whatever their selections.
        final int prime = 31;
        int result = 1;
        result = prime
                        * result
                        + ((quotientArcHierarchy == null) ? 0 : quotientArcHierarchy.hashCode());
        return result;
    }

    @Override
    public boolean equals(
                    Object object) {
        if ( this == object )
            return true;
        if ( object == null )
            return false;
        // Any object of another type is unequal; equality then rests only on the arc hierarchies,
        // with two null hierarchies counting as equal.
        if ( object instanceof QuotientMorphismModel ) {
            QuotientMorphismModel other = (QuotientMorphismModel) object;
            if ( quotientArcHierarchy == null ) {
                if ( other.quotientArcHierarchy != null )
                    return false;
            }
            else if ( !quotientArcHierarchy
                            .equals(other.quotientArcHierarchy) )
                return false;
        }
        else {
            return false;
        }
        return true;
    }
    
    /**
     * Translates the level-3 selections into a map between intervals, taking the first element of
     * each quotient vertex's sub-digraph vertex set as its interval; unmapped level-3 vertices are
     * left out. Each level-3 vertex is thus expected to stand for a single interval.
     */
    public Map<ContrapuntalInterval,ContrapuntalInterval> getContrapuntalIntervalMap() {
        Map<ContrapuntalInterval,ContrapuntalInterval> contrapuntalIntervalMap = new HashMap<ContrapuntalInterval,ContrapuntalInterval>();
        if (sourceQuotientGraphHierarchy != null && quotientMorphismMap != null) {
            for (QuotientVertex sourceQuotientVertex : sourceQuotientGraphHierarchy.getGeneration(3)) {
                QuotientArc quotientArc = quotientMorphismMap.get(sourceQuotientVertex);
                if (quotientArc != null) {
                    QuotientVertex targetQuotientVertex = quotientArc.getHead();
                    ContrapuntalInterval sourceContrapuntalInterval = (ContrapuntalInterval) sourceQuotientVertex.getSubStrictDigraph().getVertexSet().toArray()[0];
                    ContrapuntalInterval targetContrapuntalInterval = (ContrapuntalInterval) targetQuotientVertex.getSubStrictDigraph().getVertexSet().toArray()[0];
                    contrapuntalIntervalMap.put(sourceContrapuntalInterval,targetContrapuntalInterval);
                }
            }
        }
        else {
            return contrapuntalIntervalMap;
        }
        return contrapuntalIntervalMap;
    }

    /**
     * Clears the morphism first, then applies each entry, the arc between the parents of its
     * vertices first, through the public add. Every entry therefore notifies listeners separately
     * and may trigger automatic selections. Entries whose source or target interval has no quotient
     * vertex are ignored.
     */
    public void setContrapuntalIntervalMap(
        Map<ContrapuntalInterval,ContrapuntalInterval> contrapuntalIntervalMap
    ) {
        if (contrapuntalIntervalMap != null) {
            reset();
            for (ContrapuntalInterval sourceContrapuntalInterval : contrapuntalIntervalMap.keySet()) {
                // The source hierarchy turns the interval into its quotient vertex; a null result
                // skips the entry.
                QuotientVertex sourceQuotientVertex = sourceQuotientGraphHierarchy.getQuotientVertex(sourceContrapuntalInterval);
                if (sourceQuotientVertex != null) {
                    ContrapuntalInterval targetContrapuntalInterval = contrapuntalIntervalMap.get(sourceContrapuntalInterval);
                    QuotientVertex targetQuotientVertex = targetQuotientGraphHierarchy.getQuotientVertex(targetContrapuntalInterval);
                    if (targetQuotientVertex != null) {
                        // The arc between the homogeneous parents goes first, as in random(); its
                        // adding climbs to the levels above. Like that climb, it takes only arcs
                        // the quotient arc hierarchy holds.
                        QuotientVertex sourceHomogeneousQuotientVertex = sourceQuotientGraphHierarchy.getParent(sourceQuotientVertex);
                        QuotientArc homogeneousQuotientArc = new QuotientArc(sourceHomogeneousQuotientVertex, targetQuotientGraphHierarchy.getParent(targetQuotientVertex));
                        if (quotientArcHierarchy.containsVertex(homogeneousQuotientArc)) {
                            addQuotientArc(sourceHomogeneousQuotientVertex, homogeneousQuotientArc);
                        }
                        QuotientArc quotientArc = new QuotientArc(sourceQuotientVertex,targetQuotientVertex);
                        // Going through the public add, this first clears any earlier selection of
                        // the vertex before storing the new arc.
                        addQuotientArc(sourceQuotientVertex, quotientArc);
                    }
                }
            }
        }
    }

    /**
     * Fills the morphism with random choices: after a reset, each unmapped homogeneous source
     * vertex gets a random arc from its valid set, then each level-3 child gets a random arc to a
     * child of its parent's image.
     */
    public void random() {
        reset();
        for (QuotientVertex sourceHomogeneousQuotientVertex : sourceQuotientGraphHierarchy.getGeneration(2)) {
            // A vertex may already be mapped, through its flag or through the automatic selection
            // after an earlier pick, and is then left alone.
            if (!quotientMorphismMap.containsKey(sourceHomogeneousQuotientVertex)) {
                // The valid set is read after each previous add, whose forced refresh narrowed it
                // to arcs compatible with the picks so far.
                ArrayList<QuotientArc> validHomogeneousQuotientArcList = new ArrayList<QuotientArc>(getValidQuotientArcSet(sourceHomogeneousQuotientVertex));
                QuotientArc homogeneousQuotientArc = (QuotientArc) Random.getObject(validHomogeneousQuotientArcList);
                addQuotientArc(sourceHomogeneousQuotientVertex, homogeneousQuotientArc);
            }
        }
        // This pass runs only after every homogeneous vertex is settled, since level-3 candidates
        // are the children of the homogeneous image.
        for (QuotientVertex sourceHomogeneousQuotientVertex : sourceQuotientGraphHierarchy.getGeneration(2)) {
            for (QuotientVertex sourceNullQuotientVertex : sourceQuotientGraphHierarchy.getChildren(sourceHomogeneousQuotientVertex)) {
                ArrayList<QuotientArc> validNullQuotientArcList = new ArrayList<QuotientArc>(getValidQuotientArcSet(sourceNullQuotientVertex));
                QuotientArc nullQuotientArc = (QuotientArc) Random.getObject(validNullQuotientArcList);
                addQuotientArc(sourceNullQuotientVertex, nullQuotientArc);
            }
        }
    }
}
