package edu.zenvodor.examples;

import ec.EvolutionState;
import ec.Individual;
import ec.Population;
import ec.Subpopulation;
import ec.simple.SimpleFitness;
import ec.simple.SimpleProblemForm;
import ec.util.MersenneTwisterFast;
import ec.util.Parameter;
import ec.util.ParameterDatabase;

import edu.zenvodor.feat.FeatIndividual;
import edu.zenvodor.feat.ecj.ECJSpecies;
import edu.zenvodor.feat.ecj.FeatBreedingPipeline;
import edu.zenvodor.feat.ecj.FeatEvaluator;
import edu.zenvodor.feat.species.SpeciesManager;
import edu.zenvodor.fuzzy.InputValue;
import edu.zenvodor.fuzzy.LinguisticVariable;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.OutputValue;
import edu.zenvodor.fuzzy.RuleSet;
import edu.zenvodor.fuzzy.ValueDatabase;
import edu.zenvodor.fuzzy.defuzzify.CenterOfSumsDefuzzifier;
import edu.zenvodor.fuzzy.implication.MamdaniMin;
import edu.zenvodor.fuzzy.json.LinguisticVariableJSONLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Evolves a fuzzy rule set with the FEAT classes, doing the part of the ECJ host: it reads the
 * params file, sets up the individual prototype, the species, the evaluator and the breeding
 * pipeline, and runs the generations. The problem, the caller's part in ECJ, scores each
 * individual's rule set on a table of samples.
 *
 * <p>Usage: <code>FeatExample params-file</code></p>
 */
public class FeatExample
{
    /**
     * Scores a rule set by its mean error on the samples: 1 for none, 0 for the width of the
     * output's universe of discourse. A sample for which no rule fires counts as that width.
     */
    public static class FanProblem implements SimpleProblemForm
    {
        private final LinguisticVariableDatabase _lingVarDB = new LinguisticVariableDatabase();
        private final LinguisticVariable _input;
        private final LinguisticVariable _output;
        private final List<float[]> _samples = new ArrayList<float[]>();

        public FanProblem( ParameterDatabase params ) throws IOException
        {
            _input = new LinguisticVariableJSONLoader().loadFromFile( params.getString( new Parameter( "problem.input-variable" ), null ) );
            _output = new LinguisticVariableJSONLoader().loadFromFile( params.getString( new Parameter( "problem.output-variable" ), null ) );
            _lingVarDB.addLinguisticVariable( _input );
            _lingVarDB.addLinguisticVariable( _output );

            for ( String line : Files.readAllLines( Paths.get( params.getString( new Parameter( "problem.samples" ), null ) ) ) )
            {
                String[] parts = line.trim().split( "\\s+" );
                if ( 2 == parts.length && !line.startsWith( "#" ) )
                    _samples.add( new float[] { Float.parseFloat( parts[0] ), Float.parseFloat( parts[1] ) } );
            }
        }

        @Override
        public void evaluate( EvolutionState state, Individual ind, int subpopulation, int thread )
        {
            RuleSet ruleSet = ((FeatIndividual)ind).buildRuleSet( _lingVarDB );
            float width = _output.getUniversOfDiscourse().getUpperBound() - _output.getUniversOfDiscourse().getLowerBound();

            float error = 0.0f;
            for ( float[] sample : _samples )
            {
                ValueDatabase valueDB = values( sample[0] );
                ruleSet.evaluate( valueDB );
                try
                {
                    error += Math.abs( valueDB.getOutputValue( _output.getName() ).defuzzify() - sample[1] );
                }
                catch ( IllegalArgumentException e )
                {
                    error += width;
                }
            }

            ((SimpleFitness)ind.fitness).setFitness( 1.0f - error / _samples.size() / width );
        }

        public LinguisticVariableDatabase getLinguisticVariables()
        {
            return _lingVarDB;
        }

        /**
         * A value database holding the input, set to the crisp value, and an empty output.
         */
        public ValueDatabase values( float crispValue )
        {
            ValueDatabase valueDB = new ValueDatabase();
            InputValue input = new InputValue( _input.getName(), _input.getName() );
            input.setCrispValue( crispValue );
            valueDB.addInputValue( input );
            valueDB.addOutputValue( new OutputValue( _output.getName(), _output.getName(), new MamdaniMin(),
                                                     new CenterOfSumsDefuzzifier(), _output.getUniversOfDiscourse() ) );
            return valueDB;
        }
    }

    public static void main( String[] args ) throws IOException
    {
        EvolutionState state = new EvolutionState();
        state.parameters = new ParameterDatabase( new File( args[0] ) );
        state.random = new MersenneTwisterFast[] { new MersenneTwisterFast( state.parameters.getInt( new Parameter( "seed.0" ), null ) ) };

        FanProblem problem = new FanProblem( state.parameters );
        run( state, problem );

        FeatIndividual best = best( state.population.subpops[0].individuals );
        System.out.println( best.buildRuleSet( problem.getLinguisticVariables() ).toHumanReadableDescription( problem.values( 0.0f ) ) );
    }

    /**
     * Sets up the prototype, the species, the population, the evaluator and the breeding pipeline
     * on the state, then runs the generations, printing a line for each.
     *
     * @return the best fitness of each generation
     */
    public static float[] run( EvolutionState state, SimpleProblemForm problem )
    {
        ParameterDatabase params = state.parameters;
        FeatIndividual prototype = new FeatIndividual();
        prototype.setup( state, prototype.defaultBase() );
        ECJSpecies species = new ECJSpecies();
        species.i_prototype = prototype;
        species.f_prototype = new SimpleFitness();

        int size = params.getInt( new Parameter( "pop.subpop.0.size" ), null );
        state.population = new Population();
        state.population.subpops = new Subpopulation[] { new Subpopulation() };
        state.population.subpops[0].individuals = new Individual[size];
        for ( int i = 0; i < size; i ++ )
            state.population.subpops[0].individuals[i] = species.newIndividual( state, 0 );

        FeatEvaluator evaluator = new FeatEvaluator();
        evaluator.setup( state, new Parameter( "eval" ) );
        evaluator.p_problem = problem;
        FeatBreedingPipeline pipeline = new FeatBreedingPipeline();
        pipeline.setup( state, pipeline.defaultBase() );

        float[] bestFitness = new float[params.getInt( new Parameter( "generations" ), null )];
        for ( state.generation = 0; state.generation < bestFitness.length; state.generation ++ )
        {
            evaluator.evaluatePopulation( state );
            bestFitness[state.generation] = best( state.population.subpops[0].individuals ).fitness.fitness();
            System.out.println( "generation " + state.generation + ": best fitness " + bestFitness[state.generation]
                                + ", species " + SpeciesManager.getInstance().getSpeciesCountFor( 0 ) );

            if ( state.generation + 1 < bestFitness.length )
            {
                Individual[] next = new Individual[size];
                pipeline.produce( size, size, 0, 0, next, state, 0 );
                state.population.subpops[0].individuals = next;
            }
        }

        return bestFitness;
    }

    /**
     * The fittest of the individuals.
     */
    public static FeatIndividual best( Individual[] individuals )
    {
        Individual best = individuals[0];
        for ( Individual ind : individuals )
        {
            if ( ind.fitness.betterThan( best.fitness ) )
                best = ind;
        }
        return (FeatIndividual)best;
    }
}
