package edu.zenvodor.feat;

import ec.EvolutionState;
import ec.Fitness;
import ec.Individual;
import ec.util.MersenneTwisterFast;
import ec.util.Parameter;
import ec.util.ParameterDatabase;

import edu.zenvodor.feat.node.CompositeAntecedentNodeGene;
import edu.zenvodor.feat.node.CompositeConsequentNodeGene;
import edu.zenvodor.feat.node.HedgeAntecedentNodeGene;
import edu.zenvodor.feat.node.HedgeConsquentNodeGene;
import edu.zenvodor.feat.node.InputAntecedentNodeGene;
import edu.zenvodor.feat.node.OutputConsequentNodeGene;
import edu.zenvodor.feat.species.FeatSpecies;
import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.Consequent;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.Rule;
import edu.zenvodor.fuzzy.RuleSet;
import edu.zenvodor.fuzzy.util.NotYetImplementedException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Individuals contain an arbitrary number of nodes and links that represent the topology
 * of a fuzzy rule set. Additionally each node has a set of parameters that define the
 * fuzzy variables used in that node.
 */
public class FeatIndividual extends Individual
{
	private static final long serialVersionUID = 1L;

    private static final Logger _LOG = LogManager.getLogger( FeatIndividual.class.getName() );

    /**
     * Default to creating an initial topology
     * 
     * @var _DEFAULT_CREATE_TOPOLOGY
     */
    private static final boolean _DEFAULT_CREATE_TOPOLOGY = true;

    /**
     * The default edge density, which is the probability that when creating the initial topology
     * a fully connected network will have an edge connecting two nodes.
     * 
     * @var _DEFAULT_EDGE_DENSITY
     */
    private static final double _DEFAULT_EDGE_DENSITY = 0.75;

    /**
     * Value used as N in the compatibility score when the maximum individual size is overridden
     * 
     * @var _OVERRIDE_MAX_INDIVDUAL_SIZE
     */
    private static final int _OVERRIDE_MAX_INDIVDUAL_SIZE = 1;

    /**
     * Limit the number of attempts addNode makes when trying to
     * add a node to avoid looping forever
     * 
     * @var _MAX_ADD_NODE_TOTAL_ATTEMPTS
     */
    private static final int _MAX_ADD_NODE_TOTAL_ATTEMPTS = 200000;

    /**
     * Number of random attempts before switching to a linear scan over
     * all of the links.
     * 
     * @var _MAX_ADD_NODE_INITIAL_ATTEMPTS
     */
    private static final int _MAX_ADD_NODE_INITIAL_ATTEMPTS = 100000;

    /** 
     * The name for this individual
     */
    private static final String _P_FEATINDIVIDUAL = "individual";

    /**
     * The number of generations a node must be alive before it can be 
     * considered an adult
     * 
     * @var _P_ADULT_NODE_AGE
     */
    private static final String _P_ADULT_NODE_AGE = "adult-node-age";

    /**
     * Controls how much the number of disjoint links will affect compatibility score
     * 
     * @var _P_DISJOINT_COEFF
     */
    private static final String _P_DISJOINT_COEFF = "disjoint-coeff";

    /**
     * Controls how much the number of excess links will affect compatibility score
     * 
     * @var _P_EXCESS_COEFF
     */
    private static final String _P_EXCESS_COEFF = "excess-coeff";

    /**
     * Controls how much the normalized fitness difference between two individuals will affect
     * the compatability score.
     * 
     * @var _P_FITNESS_COEFF
     */
    private static final String _P_FITNESS_COEFF = "fitness-coeff";

    /**
     * Property to get probability that a new node will be added during mutation
     * 
     * @var _P_MUTATE_ADD_NODE_PROB
     */
    private static final String _P_MUTATE_ADD_NODE_PROB = "mutate-add-node-prob";

    /**
     * Property to get parameter probability that a new link will be added during mutation
     * 
     * @var _P_MUTATE_ADD_LINK_PROB
     */
    private static final String _P_MUTATE_ADD_LINK_PROB = "mutate-add-link-prob";

    /**
     * Property for changing the internal type of a node
     * 
     * @var _P_MUTATE_NODE_TYPE_PROB
     */
    private static final String _P_MUTATE_NODE_TYPE_PROB = "mutate-node-type-prob";

    /**
     * Property for demolishing a link
     * 
     * @var _P_MUTATE_DEMOLISH_LINK_PROB
     */
    private static final String _P_MUTATE_DEMOLISH_LINK_PROB = "mutate-demolish-link-prob";

    /**
     * If the overrideMaxIndividualSize flag is true then N from the compatibility score
     * is one. i.e. the disjoint and excess link counts will be divided by 1.0 intead of the
     * maximum link gene list size.
     * 
     * @var _P_OVERRIDE_MAX_INDIVIDUAL_SIZE
     */
    private static final String _P_OVERRIDE_MAX_INDIVIDUAL_SIZE = "override-max-individual-size";
    
    /**
     * The name of the parameter to get all of the up front node definitions for the genome.
     */
    private static final String _P_NODES = "nodes";

    /**
     * The name of the parameter for getting the count of the number of nodes to define
     */
    private static final String _P_NODE_COUNT = "count";

    /**
     * The name of the parameter for getting the name of a node gene
     */
    private static final String _P_NODE_NAME = "name";

    /**
     * The name of the parameter for getting the type of a node gene
     */
    private static final String _P_NODE_TYPE = "type";

    /**
     * The name of the parameter for getting the drawing position of a node gene
     */
    private static final String _P_NODE_DRAWING_POSITION = "drawing-position";

    /**
     * The name of the parameter that indicates a node gene is (or is not)
     * allowed to add links to/from other nodes
     * 
     * @var _P_NODE_FROZEN_TOPOLOGY
     */
    private static final String _P_NODE_FROZEN_TOPOLOGY = "frozen-topology";

    /**
     * The name of the parameter for getting name of the linguistic variable for a node
     */
    private static final String _P_NODE_LING_VAR_NAME = "linguistic-variable-name";

    /**
     * The name of the parameter used to get the linguistic value for a node
     */
    private static final String _P_NODE_LING_VALUE_NAME = "linguistic-value-name";

    /**
     * The name of the parameter used to get the input id of a node
     */
    private static final String _P_NODE_INPUT_VALUE_ID = "input-value-id";

    /**
     * The name of the parmaeter used to get the output id of a node
     */
    private static final String _P_NODE_OUTPUT_VALUE_ID = "output-value-id";

    /**
     * The name of the parameter used to get a list of links connecting nodes
     */
    private static final String _P_LINKS = "links";

    /**
     * The name of the parameter used to get the count of links presented in the _P_LINKS
     * parameter.
     */
    private static final String _P_LINK_COUNT = "count";


    /**
     * The name of the parameter that determines whether or not to
     * create an initial topoly given no link definitions
     * 
     * @var _P_CREATE_TOPOLOGY
     */
    private static final String _P_CREATE_TOPOLOGY = "create-topology";


    /**
     * The name of the parameter that determines the probability of randomly creating a link
     * between nodes
     * 
     * @var _P_EDGE_DENSITY
     */
    private static final String _P_EDGE_DENSITY = "edge-density";


    // Static attributes
    private static double _mutateAddNodeProb = 0.0;         // Probability that a new node will be added
    private static double _mutateAddLinkProb = 0.0;         // Probability that a new link will be added
    private static double _mutateNodeTypeProb = 0.0;        // Probability that a node will randomly change its type

    private static boolean _configured = false;

    /**
     * Probability that a link will be destroyed betwen two nodes during mutation.
     *
     * @var _mutateDemolishLinkProb
     */
    private static double _mutateDemolishLinkProb = 0.0;

    /**
     * The number of generations that a node must be alive for it to be considered an adult.
     *
     * @var _adultNodeAge
     */
    private static int _adultNodeAge = 0;

    /**
     * Controls how much the number of disjoint links will affect compatibility score
     *
     * @var _disjointCoeff
     */
    private static double _disjointCoeff = 0.0;

    /**
     * Controls how much the number of excess links will affect compatibility score
     *
     * @var _excessCoeff
     */
    private static double _excessCoeff = 0.0;

    /**
     * Controls how much the normalized fitness difference between two individuals will
     * affect the compatibility score of two individuals
     *
     * @var _fitnessCoeff
     */
    private static double _fitnessCoeff = 0.0;

    /**
     * A flag used to determine if the maximum link count, or a specified value should
     * be used as N in the compatibility score
     *
     * @var _overrideMaxIndividualSize
     */
    private static boolean _overrideMaxIndividualSize = true;


    /**
     * Both lists stay sorted by ascending gene ID with no duplicate IDs. Crossover, compatibility
     * and equals all walk them in that order.
     */
    public List<FeatLinkGene> _links = new ArrayList<FeatLinkGene>();
    public List<FeatNodeGene> _nodes = new ArrayList<FeatNodeGene>();

    private int _speciesID = 0;                    // Allows for placement of the individual in a species
    private boolean _canReproduce = true;          // A flag to tell an the species whether or not to allow breeding

    /**
     * buildCache does nothing while this is true, and addNode and addLink do not clear it. Any
     * change to _nodes or _links must therefore set it false before the caches are rebuilt or
     * buildRuleSet is called.
     */
    private boolean _validCache = false;
    private List<FeatLinkGene> _antToConLinksCache = new LinkedList<FeatLinkGene>();
    private Map<FeatNodeGene, List<FeatNodeGene>> _antToToFromCache = new HashMap<FeatNodeGene, List<FeatNodeGene>>();
    private Map<FeatNodeGene, List<FeatNodeGene>> _conFromToToCache = new HashMap<FeatNodeGene, List<FeatNodeGene>>();
    private Map<Integer, FeatNodeGene> _idToNodeCache = new HashMap<Integer, FeatNodeGene>();

    /**
     * Create a new FeatIndividual
     */
    public FeatIndividual()
    {
    }

    /**
     * Create a child by crossing over the links of two parents, then mutate it.
     */
    public FeatIndividual( FeatIndividual parent1, FeatIndividual parent2, EvolutionState state, int thread )
    {
        Validate.notNull( parent1, "First parent may not be null" );
        Validate.notNull( parent2, "First parent may not be null" );
        Validate.notNull( state, "Evolution state may not be null");
        Validate.isTrue( 0 <= thread, "Thread ID may not be negative" );

        // This merges the parents' link lists like a sorted merge, so both lists must be ordered
        // by ascending link ID, as addLink keeps them. A link whose ID is in only one parent is
        // copied from that parent. When both parents hold the same ID, parent1's link is copied,
        // and both indices advance, so crossover never renumbers a link.
        // Example: parent1 IDs 1,3,4 and parent2 IDs 1,2,4 give 1,2,3,4.
        int parent1LinkIDX = 0;
        int parent2LinkIDX = 0;
        while ( parent1LinkIDX < parent1._links.size() || parent2LinkIDX < parent2._links.size() )
        {
            FeatLinkGene parent1Link = null;
            FeatLinkGene parent2Link = null;

            if ( parent1._links.size() > parent1LinkIDX )
                parent1Link = parent1._links.get( parent1LinkIDX );
            if ( parent2._links.size() > parent2LinkIDX )
                parent2Link = parent2._links.get( parent2LinkIDX );

            // The final else is reached only with both links non-null and equal in ID; the null
            // checks here and below handle a parent whose list is used up.
            if ( null != parent2Link && ( null == parent1Link || parent2Link.getID() < parent1Link.getID() ) )
            {
                addLink(new FeatLinkGene( parent2Link ));
                parent2LinkIDX ++;
            }
            else if ( null != parent1Link && (null == parent2Link || parent1Link.getID() < parent2Link.getID() ) )
            {
                addLink(new FeatLinkGene( parent1Link ));
                parent1LinkIDX ++;
            }
            else // Link gene are equal
            {
                addLink( new FeatLinkGene( parent1Link ) );
                parent1LinkIDX++;
                parent2LinkIDX++;
            }
        }

        // Add nodes to individual that are needed by the links included.
        SortedSet<Integer> nodesNeeded = new TreeSet<Integer>();
        // The set compares by ID only, so a node held by both parents is kept once. TreeSet.add
        // keeps the element already present, so parent1's gene object wins. The child holds the
        // parents' node objects themselves, not copies.
        SortedSet<FeatNodeGene> nodes = new TreeSet<FeatNodeGene>( FeatNodeGene.ID_COMPARATOR );
        for( FeatLinkGene link : _links )
        {
            nodesNeeded.add( link.getFromNodeID() );
            nodesNeeded.add( link.getToNodeID() );
        }
        for( FeatNodeGene node : parent1._nodes )
        {
            if ( nodesNeeded.contains( node.getID() ) )
                nodes.add( node );
        }
        for( FeatNodeGene node : parent2._nodes )
        {
            if ( nodesNeeded.contains( node.getID() ) )
                nodes.add( node );
        }

        // We need to add all of the inputs and outputs.
        // We add inputs & outputs in case the network has not learned to use a specific value.
        for ( FeatNodeGene node : parent1._nodes )
        {
            if (    FeatNodeGeneType.INPUT_ANTECEDENT.equals( node.getType() ) 
                    || FeatNodeGeneType.OUTPUT_CONSEQUENT.equals( node.getType() ) )
            {
                nodes.add( node );
            }
        }
        for ( FeatNodeGene node : parent2._nodes )
        {
            if (    FeatNodeGeneType.INPUT_ANTECEDENT.equals( node.getType() ) 
                    || FeatNodeGeneType.OUTPUT_CONSEQUENT.equals( node.getType() ) )
            {
                nodes.add( node );
            }
        }

        // The set iterates in ID order, so _nodes, still empty here, ends up sorted by ID as
        // addNode would keep it.
        _nodes.addAll( nodes );

        // Checked before mutation: every node that is neither input nor output must still have an
        // incoming and an outgoing link among the merged links.
        if ( !isValid() )
            throw new RuntimeException( "Child is invalid: " + this );

        mutate( state, thread );

        _validCache = false;
        buildCache();

        // Go ahead and assign a fitness for this new evolved individual
        // Not the accuracy that make assign as the control individual will be evaluated just 
        // prior to any evolution happening. However, we want a good approximation of the 
        // "usefulness" of this newly created individual
        fitness = (Fitness)parent1.fitness.clone();
    }

    /**
     * Create a new individual based on the information of the passed in parent. 
     * Then have the new individual mutate itself.
     */
    public FeatIndividual( FeatIndividual parent, boolean mutateChild, EvolutionState state, int thread )
    {
        copyIndividual( parent );

        if ( mutateChild )
        {
            mutate( state, thread );
        }

        // Go ahead and assign a fitness for this new evolved individual
        // Not the accuracy that make assign as the control individual will be evaluated just 
        // prior to any evolution happening. However, we want a good approximation of the 
        // "usefulness" of this newly created individual
        fitness = (Fitness)parent.fitness.clone();
    }

    /**
     * The clone gets its own node and link lists and its own caches, so that the individuals that
     * Species.newIndividual clones from one prototype share no genome.
     */
    @Override
    public Object clone()
    {
        FeatIndividual ind = (FeatIndividual)super.clone();
        // super.clone leaves the caches pointing at this individual's containers
        ind._antToConLinksCache = new LinkedList<FeatLinkGene>();
        ind._antToToFromCache = new HashMap<FeatNodeGene, List<FeatNodeGene>>();
        ind._conFromToToCache = new HashMap<FeatNodeGene, List<FeatNodeGene>>();
        ind._idToNodeCache = new HashMap<Integer, FeatNodeGene>();
        ind.copyIndividual( this );
        return ind;
    }

    /**
     * Apply an evolutionary strategy of mutation to this child node
     */
    public void mutate( EvolutionState state, int thread )
    {
        boolean done = false;
        MersenneTwisterFast random = state.random[ thread ];

        // An individual with no links always tries to add a link, whatever the probability. The
        // second draw happens only when the link branch is not taken, so the chance of adding a
        // node is (1 - add-link prob) * add-node prob; for example, 0.3 and 0.5 give 0.35. At most
        // one structural change is made per call.
        if ( random.nextDouble() < _mutateAddLinkProb || 0 == _links.size() )
        {
            if ( mutateAddLink( state, thread ) )
                done = true;
            else
                _LOG.warn( "Unable to add link to: " + this );
        }
        else if ( random.nextDouble() < _mutateAddNodeProb )
        {
            if ( mutateAddNode( state, thread ) )
                done = true;
            else
                _LOG.warn( "Unable to add node to: " + this );
        }

        // A failed add is only logged, but an invalid result still throws.
        if ( !isValid() )
        {
            _LOG.error( "New individual is invalid: " + this.toString() );
            throw new RuntimeException( "Invalid FeatIndividual" );
        }

        // The flag must be cleared first because buildCache returns at once while it is set.
        _validCache = false;
        buildCache();
    }

    /**
     * Add a new node to the list of nodes and keep the list in order based on node ID
     *
     * @param node the node to add to the list
     */
    private void addNode( FeatNodeGene node )
    {
        // This is a sorted insertion by ID in linear time. An equal ID throws InvalidNodeException
        // instead of replacing the node, and a node with a larger ID than all others is appended
        // at the end.
        boolean added = false;
        FeatNodeGene current = null;

        for( int i = 0; i < _nodes.size(); i ++ )
        {
            current = _nodes.get( i );
            if ( node.getID() == current.getID() )
                throw new InvalidNodeException( "Cannot add existing node" );
            else if ( node.getID() < current.getID() )
            {
                _nodes.add( i, node ); 
                added = true;
                break;
            }
        }

        if ( !added )
            _nodes.add( node );
    }

    /**
     * Add a new link to the list of links an keep the list in order based on link ID
     *
     * @param link the link to add to the list
     */
    public void addLink( FeatLinkGene link )
    {
        // This is a sorted insertion by ID in linear time. An equal ID throws InvalidLinkException
        // instead of replacing the link, and a link with a larger ID than all others is appended
        // at the end.
        boolean added = false;
        FeatLinkGene current = null;

        for( int i = 0; i < _links.size(); i ++ )
        {
            current = _links.get( i );
            if ( link.getID() == current.getID() )
                throw new InvalidLinkException( "Cannot add existing link" );
            else if ( link.getID() < current.getID() )
            {
                _links.add( i, link );
                added = true;
                break;
            }
        }

        if ( !added )
            _links.add( link );
    }

    /**
     * Returns the difference of two individuals. The difference
     * is based on the number of disjoint links and excess links
     * between each individual, and on the ratio of their fitnesses.
     *
     * @param other  the individual to calculate he differenec
     *
     * @return the difference between two individuals
     */
    public double calculateCompatibility( FeatIndividual other )
    {
        // "Excess" here is just the difference in list lengths. Disjoint counts ID mismatches only
        // while both lists still have entries. Example: this holds IDs 1,2,4 and the other 1,3. ID
        // 1 matches, 2 and 3 are disjoint, and the scan stops with 4 left over. Excess is |3 - 2|
        // = 1 and N is 3, or 1.0 when overridden, giving disjointCoeff*2/3 + excessCoeff*1/3 + the
        // fitness term.
        int thisLinkCount = _links.size();
        int otherLinkCount = other._links.size();
        int excessLinkCount = Math.abs( thisLinkCount - otherLinkCount );
        double maxIndividualSize = _OVERRIDE_MAX_INDIVDUAL_SIZE;
        if ( !_overrideMaxIndividualSize )
            maxIndividualSize = Math.max( thisLinkCount, otherLinkCount ); 
        int disjointCount = 0;

        int thisLinkIDX = 0;
        int otherLinkIDX = 0;
        FeatLinkGene thisLink = null;
        FeatLinkGene otherLink = null;

        while ( thisLinkIDX < thisLinkCount && otherLinkIDX < otherLinkCount )
        {
            thisLink = _links.get( thisLinkIDX );
            otherLink = other._links.get( otherLinkIDX );

            if ( otherLink.getID() < thisLink.getID() )
            {
                disjointCount ++;
                otherLinkIDX ++;
            }
            else if ( thisLink.getID() < otherLink.getID() )
            {
                disjointCount ++;
                thisLinkIDX ++;
            }
            else
            {
                thisLinkIDX ++;
                otherLinkIDX ++;
            }
        }

        // A fitness at or below zero is floored at 0.00001, so the ratio never divides by zero. A
        // ratio below 1 is inverted, so the result is always at least 1, and equal fitnesses give
        // exactly 1. Example: fitnesses 2 and 0.5 give 4 in either order; a non-positive fitness
        // against 1 gives about 100000.
        float thisFitness = FeatSpecies.MIN_FITNESS;
        if ( 0 < fitness.fitness() )
            thisFitness = fitness.fitness();
        float otherFitness = FeatSpecies.MIN_FITNESS;
        if ( 0 < other.fitness.fitness() )
            otherFitness = other.fitness.fitness();

        // Ratio of the larger fitness to the smaller one
        double normalizedFitnessDiff = thisFitness / otherFitness;
        if ( 1.0 > normalizedFitnessDiff )
            normalizedFitnessDiff = 1.0 / normalizedFitnessDiff;

        double difference = ( _disjointCoeff * disjointCount / maxIndividualSize ) +
            ( _excessCoeff * excessLinkCount / maxIndividualSize ) +
            ( _fitnessCoeff * normalizedFitnessDiff );
        return difference;
    }

    /**
     * Every node that is neither an input nor an output must have at least one
     * incoming and one outgoing link.
     */
    public boolean isValid()
    {
        // Every node is checked and each failure is logged, rather than stopping at the first.
        // Inputs and outputs are exempt, so they may stay unconnected.
        boolean valid = true;
        for( FeatNodeGene node : _nodes )
        {
            if (    !FeatNodeGeneType.INPUT_ANTECEDENT.equals( node.getType() ) 
                 && !FeatNodeGeneType.OUTPUT_CONSEQUENT.equals( node.getType() ) )
            {
                if ( ! nodeHasIncomingLink( node ) )
                {
                    _LOG.error( String.format( "Node [%d] has no incoming links: %s", node.getID(), node.toString() ) );
                    valid = false;
                }
            
                if ( ! nodeHasOutgoingLink( node ) )
                {
                    _LOG.error( String.format( "Node [%d] has no outgoing links: %s", node.getID(), node.toString() ) );
                    valid = false;
                }
            }
        }

        return valid;
    }

    /**
     * Create and return a new ruleset based on the links contained in this individual
     *
     * @param lingVarDB the linguistic variables that the new rules will operate on.
     *
     * @return the new ruleset contained in this individual
     */
    public RuleSet buildRuleSet( LinguisticVariableDatabase lingVarDB )
    {
        if ( !_validCache )
            buildCache();

        RuleSet ruleSet = new RuleSet( "FeatEvolvedRuleSet", true );
        FeatLinkGene currentLink = null;

        // Each rule-type link yields one rule. Its from-node roots the antecedent tree and its
        // to-node roots the consequent tree, both built from the cached maps.
        Iterator<FeatLinkGene> ruleLinkIter = _antToConLinksCache.iterator();
        while( ruleLinkIter.hasNext() )
        {
            currentLink = ruleLinkIter.next();
            Rule rule = new Rule();
            ruleSet.addRule( rule );

            FeatNodeGene rootAntecedentGene = _idToNodeCache.get( currentLink.getFromNodeID() );
            Antecedent antecedent = rootAntecedentGene.buildAntecedent( _antToToFromCache, lingVarDB );
            rule.setAntecedent( antecedent );

            FeatNodeGene rootConsequentGene = _idToNodeCache.get( currentLink.getToNodeID() );
            Consequent consequent = rootConsequentGene.buildConsequent( _conFromToToCache, lingVarDB );
            rule.setConsequent( consequent );
        }

        return ruleSet;
    }

    /**
     * Reads the static configuration and builds the initial genome.
     */
    @Override
    public void setup( final EvolutionState state, final Parameter base )
    {
        _LOG.trace( "Entering setup( state, base )" );
        super.setup(state,base);

        if ( _configured )
        {
            _LOG.debug( "Already configured" );
            return;
        }

        initializeStaticAttributes( state, base );
        initializeGenome( state, base );

        _LOG.trace( "Leaving setup( state, base )" );
    }

    public int getSpeciesID()
    {
        return _speciesID;
    }

    public void setSpeciesID( final int speciesID )
    {
        _speciesID = speciesID;
    }

    public boolean canReproduce()
    {
        return _canReproduce;
    }

    public void setCanReproduce( final boolean canReproduce )
    {
        _canReproduce = canReproduce;
    }

    public void incrementAge()
    {
        for( FeatNodeGene node : _nodes )
            node.incrementAge();
        for( FeatLinkGene link : _links )
            link.incrementAge();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder( super.toString() );
        builder.append( " species=[" );
        builder.append( _speciesID );
        builder.append( "] nodes=[ " );
        for( FeatNodeGene node : _nodes )
        {
            builder.append( node.toString() );
            builder.append( "   " );
        }
        builder.append( "] links=[ " );
        for( FeatLinkGene link : _links )
        {
            builder.append( link.toString() );
            builder.append( "   " );
        }

        builder.append("]");

        return builder.toString();
    }

    @Override
    public boolean equals(Object ind)
    {
        boolean equality = false;
        // Nodes and then links are compared position by position, so the result depends on both
        // individuals keeping their lists sorted by ID. Species ID and the reproduction flag are
        // not compared.
        if( ind instanceof FeatIndividual )
        {
            FeatIndividual featInd = (FeatIndividual)ind;
            if ( featInd._nodes.size() == _nodes.size() && featInd._links.size() == _links.size() )
            {
                equality = true;
                for( int i = 0; i < _nodes.size() && equality; i ++ )
                {
                    if ( !featInd._nodes.get(i).equals( _nodes.get(i) ) )
                    {
                        equality = false;
                        break;
                    }
                }
                for( int i = 0; i < _links.size() && equality; i ++ )
                {
                    if ( !featInd._links.get(i).equals( _links.get(i) ) )
                    {
                        equality = false;
                        break;
                    }
                }
            }
        }

        return equality;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        for( FeatNodeGene node : _nodes )
        {
            hash <<= 1;
            hash *= node.hashCode();
        }
        for( FeatLinkGene link : _links )
        {
            hash <<= 1;
            hash *= link.hashCode();
        }

        return hash;
    }

    public Parameter defaultBase()
    {
        return FeatDefaults.base().push( _P_FEATINDIVIDUAL );
    }

    /**
     * Mutate this individual by adding a new node. The mutation consists of choosing a random link
     * to split and place a new node inside of the link. The chosen link is kept, and two new links
     * are created: one from the link's "from" node to the new node and one from the new node to the
     * link's "to" node.
     *
     * @param thread The thread number of the calling method
     *
     * @return true of an node is successfully created
     */
    private boolean mutateAddNode( EvolutionState state, int thread )
    {
        // Without links there is nothing to split.
        if ( 0 >= _links.size() )
        {
            _LOG.warn( "Tried to mutate by adding a node when no links exist" );
            return false;
        }

        boolean success = false;
        MersenneTwisterFast random = state.random[ thread ];
        FeatLinkGene  randomLink = null;
        FeatNodeGene fromNode = null;
        FeatNodeGene toNode = null;
        int randomLinkIndex = 0;
        double newPosition = 0.0;

        FeatGeneTypeManager typeManager = FeatGeneTypeManager.getInstance();

        // Try random links in the individual until a node is found with successors.

        for( int i = 0; !success && i < _MAX_ADD_NODE_TOTAL_ATTEMPTS; i ++ )
        {
            // The first 100000 tries pick links at random. After that, the index steps through the
            // list one at a time and wraps around, so every link is tried repeatedly until the
            // 200000 cap.
            if ( _MAX_ADD_NODE_INITIAL_ATTEMPTS <= i )
                randomLinkIndex = ( randomLinkIndex + 1 ) % _links.size();
            else
                randomLinkIndex = random.nextInt( _links.size() );

            randomLink = _links.get( randomLinkIndex );

            fromNode = findNodeGeneWithID( randomLink.getFromNodeID() );
            toNode = findNodeGeneWithID( randomLink.getToNodeID() );

            // A link can be split only if both ends are enabled and neither end is frozen. The
            // from-node must also be drawn strictly before the to-node, which leaves room for a
            // position between them.
            if ( !fromNode.isEnabled()
                    || !toNode.isEnabled()
                    || fromNode.getDrawingPosition() >= toNode.getDrawingPosition() 
                    || fromNode.isTopologyFrozen()
                    || toNode.isTopologyFrozen() )
            {
                continue;
            }

            // Example: ends at 0.2 and 0.8 place the new node at 0.5.
            newPosition = ( fromNode.getDrawingPosition() + toNode.getDrawingPosition() ) / 2.0;

            randomLink.resetAge();

            // Create a new node and two new links, one outging and one incoming
            EnumSet<FeatNodeGeneType> validNodeTypesSet = typeManager.getValidNodeTypesBetween( fromNode.getType(), toNode.getType() );
            // The set of types valid between the two ends must not be empty, since nextInt needs a
            // positive bound.
            FeatNodeGeneType[] validNodeTypesArray = validNodeTypesSet.toArray( new FeatNodeGeneType[ validNodeTypesSet.size() ] );
            int typeIndex = random.nextInt( validNodeTypesArray.length );
            FeatNodeGeneType newNodeType = validNodeTypesArray[ typeIndex ];
            FeatNodeGene newNode = createGeneForType( newNodeType, newPosition, state, thread );
            FeatLinkGene sourceLink = new FeatLinkGene( fromNode.getID(), newNode.getID(), 
                                            typeManager.getLinkTypeForNodeTypes( fromNode.getType(), newNodeType ),
                                            state.generation );
            FeatLinkGene destLink = new FeatLinkGene( newNode.getID(), toNode.getID(), 
                                            typeManager.getLinkTypeForNodeTypes( newNodeType, toNode.getType() ),
                                            state.generation );

            addNode( newNode );
            addLink( sourceLink );
            addLink(  destLink );

            // Success ends the loop, so at most one node and two links are added per call.
            success = true;
        }

        return success;
    }

    /**
     * Add a new link into this individual with better then random chance. The logic
     * behind this is to iterate over the number of possible links by index and to pic
     * one at random.
     *
     * @param state used to generate random numbers using a specific seed
     * @param thread used to identify the thread for random number generation purposes
     */
    private boolean mutateAddLink( EvolutionState state, int thread )
    {
        boolean success = false;
        MersenneTwisterFast random = state.random[ thread ];
        FeatNodeGene fromNode = null;
        FeatNodeGene toNode = null;
        boolean linkFound = false;
        FeatGeneTypeManager typeManager = FeatGeneTypeManager.getInstance();

        // The target is a position among the eligible (from, to) pairs. It is drawn from [0, n*n)
        // because the eligible count is not known until the scan has run. If the first pass ends
        // before reaching it, the position is reduced modulo the eligible count and the scan
        // repeats, so the second pass always finds a pair. Example: 4 nodes give a draw in 0..15;
        // with 5 eligible pairs and a draw of 12, the second pass takes 12 % 5 = 2, the third
        // eligible pair. At least one node is required, since nextInt needs a positive bound.
        int newLinkPosition = random.nextInt( _nodes.size() * _nodes.size() );

        do
        {
            int changesPerLoop = 0;
            for( int i = 0; !linkFound && i < _nodes.size(); i ++ )
            {
                // Pairs are visited in node-list order, with the from-node in the outer loop and
                // the to-node in the inner loop. As in mutateAddNode, the from-node must be drawn
                // strictly before the to-node, so a node is never linked to itself and links never
                // close a loop.
                for( int j = 0; !linkFound && j < _nodes.size(); j ++ )
                {
                    fromNode = _nodes.get( i );
                    toNode = _nodes.get( j );

                    boolean disabled = !fromNode.isEnabled() || !toNode.isEnabled();

                    // don't add links into input antecedent nodes because they don't have parents
                    boolean toIsInput = FeatNodeGeneType.INPUT_ANTECEDENT.equals( toNode.getType() );

                    // don't add links out of output consequent nodes because they don't have children
                    boolean fromIsOutput = FeatNodeGeneType.OUTPUT_CONSEQUENT.equals( fromNode.getType() );

                    // Direction matters: a link from B to A does not block one from A to B.
                    boolean alreadyExists = linkExists( fromNode, toNode );

                    boolean topologyFrozen = ( fromNode.isTopologyFrozen() || toNode.isTopologyFrozen() );

                    boolean linkIsValid = typeManager.isValidNextNodeType( fromNode.getType(), toNode.getType() );

                    boolean notForward = fromNode.getDrawingPosition() >= toNode.getDrawingPosition();

                    if ( disabled || toIsInput || fromIsOutput || alreadyExists || topologyFrozen || !linkIsValid || notForward )
                        continue;

                    if ( changesPerLoop == newLinkPosition )
                    {
                        linkFound = true;
                    }

                    changesPerLoop ++;

                }   // inner for
            } // outer for

            // When no pair is eligible, the search ends with linkFound false and the method
            // returns false instead of looping forever. The modulo is only reached when
            // changesPerLoop is positive.
            if ( !linkFound && 0 == changesPerLoop )
            {
                break;
            }
            else
                newLinkPosition = newLinkPosition % changesPerLoop;
        } while ( !linkFound );

        if ( linkFound )
        {
            FeatLinkGeneType linkType = typeManager.getLinkTypeForNodeTypes( fromNode.getType(), toNode.getType() );
            Validate.notNull( linkType, "Unable to find a valid link type: from=[" + fromNode.getType() + "] to=[" + toNode.getType() + "]" );
            FeatLinkGene link = new FeatLinkGene( fromNode.getID(), toNode.getID(), linkType, state.generation );
            addLink( link );
            success = true;
        }

        return success;
    }

    /**
     * A helper method to test if a link already exists between two nodes.
     *
     * @param fromNode The from side node for the link
     * @param toNode The to side node for the link
     *
     * @return true if a link exists between the two nodes, false otherwise
     */
    private boolean linkExists( FeatNodeGene fromNode, FeatNodeGene toNode )
    {
        boolean exists = false;

        for ( FeatLinkGene link : _links )
        {
            // Only the exact direction from fromNode to toNode counts.
            if ( link.getFromNodeID() == fromNode.getID() && link.getToNodeID() == toNode.getID() )
            {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Copy all the fields and lists from one FeatIndividual to a new one.
     * Nodes and links are copied rather than shared.
     */
    private void copyIndividual( FeatIndividual ind )
    {
        // Capacity is doubled to leave room for later growth without resizing.
        _nodes = new ArrayList<FeatNodeGene>( ind._nodes.size() * 2 );
        _links = new ArrayList<FeatLinkGene>( ind._links.size() * 2 );

        for( FeatNodeGene node : ind._nodes )
            _nodes.add( node.copy() );

        // Links are inherited as copies
        for( FeatLinkGene link : ind._links )
            _links.add( new FeatLinkGene( link ) );

        _speciesID = ind._speciesID;
        _canReproduce = ind._canReproduce;

        // The caches are rebuilt from this individual's own lists, and an invalid parent makes the
        // copy throw.
        _validCache = false;
        buildCache();

        if ( !isValid() )
            throw new RuntimeException( "We are invalid: " + this );
    }

    private void initializeStaticAttributes( EvolutionState state, Parameter base )
    {
        _LOG.trace( "Entering initializeStaticAttributes( state, base )" );
        ParameterDatabase params = state.parameters;
        StringBuilder builder = new StringBuilder( "Static attributes: " );

        // Values are read under this individual's default base; the base passed in is not used.
        _adultNodeAge = params.getInt( defaultBase().push( _P_ADULT_NODE_AGE ), null );
        Validate.isTrue( 0 <= _adultNodeAge, String.format( "AdultNodeAge must be non-negative [%d]", _adultNodeAge ) );

        _disjointCoeff = params.getDouble( defaultBase().push( _P_DISJOINT_COEFF ), null, 0.0 );
        _excessCoeff = params.getDouble( defaultBase().push( _P_EXCESS_COEFF ), null, 0.0 );
        _fitnessCoeff = params.getDouble( defaultBase().push( _P_FITNESS_COEFF ), null, 0.0 );

        // Each mutation probability is limited to the range 0 to 1.
        _mutateAddNodeProb = params.getDoubleWithMax( defaultBase().push( _P_MUTATE_ADD_NODE_PROB ), null, 0.0, 1.0 );
        _mutateAddLinkProb = params.getDoubleWithMax( defaultBase().push( _P_MUTATE_ADD_LINK_PROB ), null, 0.0, 1.0 );
        _mutateNodeTypeProb = params.getDoubleWithMax( defaultBase().push( _P_MUTATE_NODE_TYPE_PROB ), null, 0.0, 1.0 );
        _mutateDemolishLinkProb = params.getDoubleWithMax( defaultBase().push( _P_MUTATE_DEMOLISH_LINK_PROB ), null, 0.0, 1.0 );
        _overrideMaxIndividualSize = params.getBoolean( defaultBase().push( _P_OVERRIDE_MAX_INDIVIDUAL_SIZE ), null, false );

        _LOG.debug( builder.toString() );
        _LOG.trace( "Leaving initializeStaticAttributes( state, base )" );
    }

    /**
     * Initialize the genome of the node.
     */
    private void initializeGenome( EvolutionState state, Parameter base )
    {
        _LOG.trace( "Entering initializeGenome( state, base )" );
        ParameterDatabase params = state.parameters;
        FeatGeneTypeManager typeManager = FeatGeneTypeManager.getInstance();

        Parameter nodeBase = defaultBase().push( _P_NODES );
        int nodeCount = params.getInt( nodeBase.push( _P_NODE_COUNT ), null );

        // The edge density must be present in the parameters; if it is missing, setup stops with
        // an exception.
        if ( !params.exists( defaultBase().push( _P_EDGE_DENSITY ), null ) )
        {
            _LOG.error( String.format( "Unable to find parameter [%s]", _P_EDGE_DENSITY ) );
            throw new RuntimeException( String.format( "Unable to find parameter [%s]", _P_EDGE_DENSITY ) );
        }
        double edgeDensity = params.getDouble( defaultBase().push( _P_EDGE_DENSITY ), null, 0.0 );
        _LOG.debug( String.format( "Edge density [%s]", edgeDensity ) );

        Parameter param = null;
        // Nodes are read from indices 0 to count - 1 under the nodes base. Only input-antecedent
        // and output-consequent nodes can be declared; any other type throws. Each node needs a
        // name, type, drawing position, and linguistic variable and value names, and
        // frozen-topology defaults to false.
        for ( int i = 0; i < nodeCount; i ++ )
        {
            param = nodeBase.push( Integer.toString( i ) );

            String name = params.getString( param.push( _P_NODE_NAME ), null );
            Validate.notEmpty( name, String.format( "Name for node [%d] may not be empty", i ) );

            String typeID = params.getString( param.push( _P_NODE_TYPE ), null );
            Validate.notEmpty( typeID, String.format( "Type for node [%d] may not be empty", i ) );
            FeatNodeGeneType type = FeatNodeGeneType.valueOfID( typeID );

            if ( !params.exists( param.push( _P_NODE_DRAWING_POSITION ), null ) )
                throw new IllegalArgumentException( String.format( "Drawing position for node [%d] is required", i ) );
            float drawingPosition = params.getFloat( param.push( _P_NODE_DRAWING_POSITION ),  null );
            boolean frozenTopology = params.getBoolean( param.push( _P_NODE_FROZEN_TOPOLOGY ), null, false );

            String linguisticVariableName = params.getString( param.push( _P_NODE_LING_VAR_NAME ), null );
            Validate.notBlank( linguisticVariableName, "Linguistic variable name may not be blank" );

            String linguisticValueName = params.getString( param.push( _P_NODE_LING_VALUE_NAME ), null );
            Validate.notBlank( linguisticValueName, "Linguistic value name may not be blank" );

            FeatNodeGene gene = null;
            if ( FeatNodeGeneType.INPUT_ANTECEDENT.equals( type ) )
            {
                String inputValueID = params.getString( param.push( _P_NODE_INPUT_VALUE_ID ), null );
                Validate.notBlank( inputValueID, "Input value ID may not be blank" );

                gene = new InputAntecedentNodeGene( drawingPosition, frozenTopology,
                                                    linguisticVariableName, linguisticValueName, inputValueID );
            }
            else if ( FeatNodeGeneType.OUTPUT_CONSEQUENT.equals( type ) )
            {
                String outputValueID = params.getString( param.push( _P_NODE_OUTPUT_VALUE_ID ), null );
                Validate.notBlank( outputValueID, "Output value ID may not be blank" );

                gene = new OutputConsequentNodeGene( drawingPosition, frozenTopology,
                                                     linguisticVariableName, linguisticValueName, outputValueID );
            }
            else
            {
                _LOG.error( String.format( "Unable to build nodes of type [%s] when initializing genome", type ) );
                throw new RuntimeException( String.format( "Unable to build nodes of type [%s] when initializing genome", type ) );
            }

            addNode( gene );
        }

        Parameter linkBase = defaultBase().push( _P_LINKS );
        int linkCount = params.getInt( linkBase.push( _P_LINK_COUNT ), null );

        for ( int i = 0; i < linkCount; i ++ )
            throw new NotYetImplementedException();


        // create-topology must also be given explicitly.
        if ( !params.exists( defaultBase().push( _P_CREATE_TOPOLOGY ), null ) )
        {
            _LOG.error( String.format( "Unable to find parameter [%s]", defaultBase().push( _P_CREATE_TOPOLOGY ) ) );
            throw new RuntimeException( String.format( "Unable to find parameter [%s]", defaultBase().push( _P_CREATE_TOPOLOGY ) ) ); 
        }
        boolean createTopology = params.getBoolean( defaultBase().push( _P_CREATE_TOPOLOGY ), null, _DEFAULT_CREATE_TOPOLOGY );
        if ( createTopology )
        {
            _LOG.debug( "Creating topology" );

            // Every ordered pair of nodes, including a node with itself, gets a link with
            // probability edge density whenever the type manager defines a link type for it.
            // Example: 6 such pairs at density 0.75 give about 4.5 links on average. Draws always
            // come from thread 0's generator.
            for ( FeatNodeGene from : _nodes )
            {
                for ( FeatNodeGene to : _nodes )
                {
                    FeatLinkGeneType linkType = typeManager.getLinkTypeForNodeTypes( from.getType(), to.getType() );
                    if ( null != linkType )
                    {
                        _LOG.debug( String.format("Link of type [%s] is valid", linkType) );
                        if ( state.random[0].nextDouble() < edgeDensity )
                        {
                            FeatLinkGene link = new FeatLinkGene( from, to, linkType, state.generation );
                            // The ID is assigned before addLink, which orders links by ID and
                            // rejects a duplicate.
                            FeatGeneIDManager.getInstance().assignLinkID( link, state.generation );

                            addLink( link );
                        }
                    }
                }
            }
        }

        _LOG.trace( "Leaving initializeGenome( state, base )" );
    }

    /**
     * Helper method to find a specific node gene based on the id passed in.
     *
     * @param id the id of the node to find
     *
     * @return the node gene with hte matching ID
     */
    private FeatNodeGene findNodeGeneWithID( int id )
    {
        FeatNodeGene foundGene = null;

        for ( FeatNodeGene nodeGene : _nodes )
        {
            if ( id == nodeGene.getID() )
            {
                foundGene = nodeGene;
                break;
            }
        }

        // A missing ID makes Validate.notNull throw NullPointerException instead of returning
        // null.
        Validate.notNull( foundGene,  "Unable to find node gene with id=[" + id + "]");
        return foundGene;
    }

    private void buildCache()
    {
        if ( _validCache )
            return;

        FeatGeneTypeManager typeManager = FeatGeneTypeManager.getInstance();

        // Rule links are collected anew on every rebuild
        _antToConLinksCache.clear();

        // Every node gets its ID mapping and an empty list in both node maps. Links are then
        // sorted by type: antecedent links go to the first map, consequent links to the second,
        // and rule links to the rule list. Any other type is only logged.
        FeatNodeGene currentNode = null;
        Iterator<FeatNodeGene> nodeIter = _nodes.iterator();
        while( nodeIter.hasNext() )
        {
            currentNode = nodeIter.next();
            // put replaces the earlier entries for existing nodes, so lists from a previous build
            // are not carried over for them.
            _idToNodeCache.put( currentNode.getID(), currentNode );
            _antToToFromCache.put( currentNode, new ArrayList<FeatNodeGene>() );
            _conFromToToCache.put( currentNode, new ArrayList<FeatNodeGene>() );
        }

        FeatLinkGene currentLink = null;
        Iterator<FeatLinkGene> linkIter = _links.iterator();
        while( linkIter.hasNext() )
        {
            currentLink = linkIter.next();
            FeatNodeGene fromNode = _idToNodeCache.get( currentLink.getFromNodeID() );
            FeatNodeGene toNode = _idToNodeCache.get( currentLink.getToNodeID() );

            List<FeatNodeGene> nodes;
            if ( typeManager.isAnAntecedentLinkType( currentLink.getType() ) )
            {
                nodes = _antToToFromCache.get( toNode );
                nodes.add( fromNode );
            }
            else if ( typeManager.isAConsequentLinkType( currentLink.getType() ) )
            {
                nodes = _conFromToToCache.get( fromNode );
                nodes.add( toNode );
            }
            else if ( typeManager.isARuleLinkType( currentLink.getType() ) )
                _antToConLinksCache.add( currentLink );
            else
                _LOG.warn( String.format( "Unknown link type [%s] for link gene:%s", currentLink.getType(), currentLink.toString() ) );
        }

        _validCache = true;
    }

    private FeatNodeGene createGeneForType( FeatNodeGeneType type, double drawingPosition, EvolutionState state, int thread )
    {
        FeatNodeGene node = null;
        FeatGeneTypeManager typeManager = FeatGeneTypeManager.getInstance();
        // The type must have at least one implementation class; one is picked at random. Nodes
        // created during evolution are never frozen. Input and output types come only from
        // configuration, so they throw here.
        List<Class> implementationClasses = typeManager.getImplementationClassesForType( type );
        int index = state.random[ thread ].nextInt( implementationClasses.size() );
        Class implementationClass = implementationClasses.get( index );

        if ( FeatNodeGeneType.HEDGE_ANTECEDENT.equals( type ) )
            node = new HedgeAntecedentNodeGene( drawingPosition, false /*frozen topology*/, implementationClass );
        else if ( FeatNodeGeneType.COMPOSITE_ANTECEDENT.equals( type ) )
            node = new CompositeAntecedentNodeGene( drawingPosition, false, implementationClass );
        else if ( FeatNodeGeneType.COMPOSITE_CONSEQUENT.equals( type ) )
            node = new CompositeConsequentNodeGene( drawingPosition, false, implementationClass );
        else if ( FeatNodeGeneType.HEDGE_CONSEQUENT.equals( type ) )
            node = new HedgeConsquentNodeGene( drawingPosition, false, implementationClass );
        else
        {
            _LOG.error( String.format( "Unable to build gene's of type [%s] when not initializing the genome.", type ) );
            throw new RuntimeException( String.format( "Unable to build gene's of type [%s] when not initializing the genome.", type ) );
        }

        return node;
    }

    /**
     * Helper method to test if a link exists that points to a gene
     */
    private boolean nodeHasIncomingLink( FeatNodeGene node )
    {
        boolean linkExists = false;
        int id = node.getID();

        for( FeatLinkGene link : _links )
        {
            if ( link.getToNodeID() == id )
            {
                linkExists = true;
                break;
            }
        }

        return linkExists;
    }

    /**
     * Helper method to test if a link exists that leaves a gene
     */
    private boolean nodeHasOutgoingLink( FeatNodeGene node )
    {
        boolean linkExists = false;
        int id = node.getID();

        for( FeatLinkGene link : _links )
        {
            if ( link.getFromNodeID() == id )
            {
                linkExists = true;
                break;
            }
        }

        return linkExists;
    }
}
