/*
 * Runs one fuzzy inference from the command line. Arguments with an equals sign after at least one
 * character become crisp values, and the rest are file paths: all but the last are linguistic
 * variables, and the last is the rule set. The variables are loaded into one database first,
 * because the rule-set loader is given that database. Each loaded variable then becomes an input
 * if it got a crisp value, or an output if not. All outputs are defuzzified after a single
 * evaluation.
 */
package edu.zenvodor.examples;

import edu.zenvodor.fuzzy.InputValue;
import edu.zenvodor.fuzzy.LinguisticVariable;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.OutputValue;
import edu.zenvodor.fuzzy.RuleSet;
import edu.zenvodor.fuzzy.ValueDatabase;
import edu.zenvodor.fuzzy.defuzzify.CenterOfSumsDefuzzifier;
import edu.zenvodor.fuzzy.implication.MamdaniMin;
import edu.zenvodor.fuzzy.json.FuzzyRuleSetJSONLoader;
import edu.zenvodor.fuzzy.json.LinguisticVariableJSONLoader;
import edu.zenvodor.fuzzy.yaml.FuzzyRuleSetYAMLLoader;
import edu.zenvodor.fuzzy.yaml.LinguisticVariableYAMLLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Loads linguistic variables and a rule set, each from JSON or YAML as the file extension says,
 * sets the crisp inputs, evaluates the rules with Mamdani min, and prints the rule set and each
 * output's defuzzified value.
 *
 * <p>Usage: <code>FuzzyExample variable-file... rule-set-file variable=value...</code>. The rules
 * name each input and output value by its variable's name; a variable given a value is an input,
 * every other one is an output.</p>
 */
public class FuzzyExample
{
    public static void main( String[] args )
    {
        List<String> files = new ArrayList<String>();
        Map<String, Float> crispValues = new HashMap<String, Float>();
        for ( String arg : args )
        {
            int separator = arg.indexOf( '=' );
            // The test is 0 < separator, so an argument that starts with '=' has no name and is
            // kept as a file path; "temperature=22" splits at index 11 into "temperature" and
            // 22.0. A value Float.parseFloat cannot read throws NumberFormatException, and a
            // repeated name keeps its last value.
            if ( 0 < separator )
                crispValues.put( arg.substring( 0, separator ), Float.parseFloat( arg.substring( separator + 1 ) ) );
            else
                files.add( arg );
        }
        // Validate.isTrue throws IllegalArgumentException with this message unless there are at
        // least one variable file and the rule-set file.
        Validate.isTrue( 2 <= files.size(), "Usage: FuzzyExample variable-file... rule-set-file variable=value..." );

        LinguisticVariableDatabase lingVarDB = new LinguisticVariableDatabase();
        List<LinguisticVariable> variables = new ArrayList<LinguisticVariable>();
        // subList leaves out the last path, which is the rule-set file.
        for ( String file : files.subList( 0, files.size() - 1 ) )
        {
            // Only the .yaml and .yml endings pick the YAML loader; .json, any other ending, or
            // none goes to the JSON loader.
            LinguisticVariable lingVar = isYAML( file ) ? new LinguisticVariableYAMLLoader().loadFromFile( file )
                                                        : new LinguisticVariableJSONLoader().loadFromFile( file );
            lingVarDB.addLinguisticVariable( lingVar );
            variables.add( lingVar );
        }

        String ruleSetFile = files.get( files.size() - 1 );
        RuleSet ruleSet = isYAML( ruleSetFile ) ? new FuzzyRuleSetYAMLLoader().loadFromFile( ruleSetFile, lingVarDB )
                                                : new FuzzyRuleSetJSONLoader().loadFromFile( ruleSetFile, lingVarDB );

        ValueDatabase valueDB = new ValueDatabase();
        List<OutputValue> outputs = new ArrayList<OutputValue>();
        // The loop runs over the loaded variables, not over the crisp values, so a crisp value
        // whose name matches no variable is ignored.
        for ( LinguisticVariable lingVar : variables )
        {
            String name = lingVar.getName();
            if ( crispValues.containsKey( name ) )
            {
                InputValue input = new InputValue( name, name );
                input.setCrispValue( crispValues.get( name ) );
                valueDB.addInputValue( input );
            }
            else
            {
                // Each output gets its own Mamdani min implication and centre-of-sums defuzzifier
                // over its variable's universe of discourse.
                OutputValue output = new OutputValue( name, name, new MamdaniMin(), new CenterOfSumsDefuzzifier(),
                                                      lingVar.getUniversOfDiscourse() );
                valueDB.addOutputValue( output );
                outputs.add( output );
            }
        }

        // The rule set is evaluated once before anything is printed, so each output holds the
        // rules' degrees when it is defuzzified.
        ruleSet.evaluate( valueDB );

        System.out.println( ruleSet.toHumanReadableDescription( valueDB ) );
        for ( OutputValue output : outputs )
            System.out.println( output.getName() + " = " + output.defuzzify() );
    }

    private static boolean isYAML( String filename )
    {
        // The check is case-sensitive, so "rules.YAML" is read as JSON.
        return filename.endsWith( ".yaml" ) || filename.endsWith( ".yml" );
    }
}
