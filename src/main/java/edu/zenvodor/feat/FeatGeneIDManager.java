package edu.zenvodor.feat;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * In order to keep track of which genes are added where and to keep consistent numbering, we must use a counter that keeps track of
 * node and link additions.
 */
public class FeatGeneIDManager {
    static private final Logger _LOG = LogManager.getLogger(FeatGeneIDManager.class.getName());

    // Singleton instance of the manager.
    static private final FeatGeneIDManager _INSTANCE = new FeatGeneIDManager();

    private int _nodeCounter; // Increment to get new node ID
    private int _linkCounter; // Increment to get new link ID
    private List<FeatLinkGene> _currentLinks; // Keep a cache of all the links seen this generation
    private int _currentGeneration; // Keep the current generation number

    /**
     * We only allow calls to the singleton instance.
     */
    private FeatGeneIDManager() {
        _nodeCounter = 0;
        _linkCounter = 0;
        _currentLinks = new ArrayList<>();
        // Starts at -1 so the first assignLinkID call for any generation from 0 up clears the
        // cache and records that generation.
        _currentGeneration = -1;
    }

    /**
     * Get the singleton instance of the ID manager
     * @return The one and only instance of GeneIDManager
     */
    static public FeatGeneIDManager getInstance() {
        return _INSTANCE;
    }

    /**
     * Assign the next available node ID to the node
     * @param node The recipient
     */
    public void assignNodeID(FeatNodeGene node) {
        node.setID(generateNodeID());
        _LOG.debug("Added new node with ID=[" + node.getID() + "]: " + node);
    }

    /**
     * Assign the next available link ID to the link gene and relevant meta-data
     * @param link The recipient
     */
    public void assignLinkID(FeatLinkGene link, int generation) {
       assignLinkID(link, generation, false);
    }

    /**
     * Assign the next available link ID to the link gene and relevant meta-data
     * @param link The recipient
     * @param ignoreHistory If we should ignore the link's history to see if we have it, or add in a new ID regardless
     */
    public void assignLinkID(FeatLinkGene link, int generation, boolean ignoreHistory) {
        boolean foundDuplicate = false;

        // If we're looking at a new generation, clear out your current stuff.
        if(_currentGeneration != generation) {
            _currentLinks.clear();
            _currentGeneration = generation;
        }

        // Can optionally choose not to ignore history if we just want to give a new ID regardless of what we've seen
        if(!ignoreHistory) {
            for (final FeatLinkGene aLink : _currentLinks) {
                // If the link already exists in our history, use the existing innovation ID instead of generating a new one
                if (link.getFromNodeID() == aLink.getFromNodeID() && link.getToNodeID() == aLink.getToNodeID()) {
                    // Just use the same ID
                    link.setID(aLink.getID());
                    foundDuplicate = true;
                    break;
                }
            }
        }

        // If no matching link found in history, add a new innovation to the database.
        if(!foundDuplicate) {
            // Add a new link..
            link.setID(generateLinkID());
            // Add to the current history
            _currentLinks.add(link);
            _LOG.debug("Added new link with ID=[" + link.getID() + "] from=[" + link.getFromNodeID() + "] to=[" + link.getToNodeID() + "] gen=[" + generation + "]");
        }
    }

    /**
     * Get the next available node ID and increment the counter
     * @return The next node ID
     */
    private int generateNodeID() {
        // Post-increment returns the current value, so IDs start at 0. A counter at 5 hands out 5
        // and moves to 6.
        return _nodeCounter++;
    }

    /**
     * Get the next available innovation ID and increment the counter.
     * @return The next innovation ID
     */
    private int generateLinkID() {
        // Link IDs are counted separately from node IDs, so a node and a link can carry the same
        // number.
        return _linkCounter++;
    }
}
