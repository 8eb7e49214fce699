package seeme.canvas.recog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;

/************************************************************************
 * Simple Perceptron-based Pattern Recognizer Implementation.
 ***********************************************************************/
public class PatternRecognizer implements Serializable {

    private static final Logger LOGGER = Logger.getLogger(PatternRecognizer.class);

    private double lastmaxvote = 0;
    private int privateThreshold = 70;
    private int privateHitRadius = 20;

    private ArrayList<LayerUnit> inputLayer;
    private ArrayList<LayerUnit> hiddenLayer;
    private ArrayList<LayerUnit> outputLayer;

    private ArrayList<String> activeMeanings;
    private String trainedPatternIdentifier;

    private boolean networkTrained = false;


    /**
     * Output units are filtered against activeMeanings, so it must be filled before initRecognizer
     * runs.
     */
    PatternRecognizer() {
        // Szenario 1: Forward-Learning-Netz

        activeMeanings = new ArrayList<String>();

        // Add default values
        // MAX Count is not critical for netto output - count only active elements!
        for (int i = 0; i < 17; i++) {
            // Defaults come from resource texts "gesture0" to "gesture16"; only output symbols
            // that match one of these texts get a unit.
            activeMeanings.add(SeeMeResourceGrabber.getText("gesture" + i));
        }

        // Builds a fresh, untrained network; any earlier weights are dropped.
        initRecognizer();
    }

    /**
     * initialize or reinitialise the recognizer
     */
    private void initRecognizer() {
        double lr = 1.0;  // Gelernte Lernrate in der BackPropagation
        inputLayer = new ArrayList<LayerUnit>();
        hiddenLayer = new ArrayList<LayerUnit>();
        outputLayer = new ArrayList<LayerUnit>();
        // Output units, only the active meanings are kept
        addToOutputLayer(">");
        addToOutputLayer("<");
        addToOutputLayer("^");
        addToOutputLayer("V");
        addToOutputLayer("/");
        addToOutputLayer("&");
        addToOutputLayer("O");
        addToOutputLayer("P");
        addToOutputLayer("M");
        addToOutputLayer("S");
        addToOutputLayer("E");
        addToOutputLayer("Z");
        addToOutputLayer("a");
        addToOutputLayer("r");
        addToOutputLayer("KR");
        addToOutputLayer("KL");
        addToOutputLayer("z");

        // Ten hidden units, each wired to every output unit that survived the filter.
        for (int i = 0; i < 10; i++) {
            LayerUnit lu = new LayerUnit(false, false);
            lu.setBias(0.0);
            lu.setLastError(0.0);
            lu.setLearningRate(lr);
            lu.setMeaning("none");
            hiddenLayer.add(lu);
        }
        //Mapping hiddenLayer -> outputLayer
        for (LayerUnit olu : outputLayer) {
            for (LayerUnit hlu : hiddenLayer) {
                olu.addPredecessorUnit(hlu);
            }
        }

        // 100 input units stand for a 10x10 grid, read row by row, so every pattern needs at least
        // 100 values.
        for (int i = 0; i < 100; i++) {
            LayerUnit lu = new LayerUnit(true, false);
            lu.setBias(0.0);
            lu.setLastError(0.0);
            lu.setLearningRate(lr);
            lu.setMeaning("none");
            inputLayer.add(lu);
        }
        // Mapping inputLayer -> hiddenLayer
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                LayerUnit ilu = inputLayer.get(i * 10 + j);
                LayerUnit hlu = hiddenLayer.get(i);
                hlu.addPredecessorUnit(ilu);
            }
        }
        // A rebuilt network has no learned weights, so the flag is cleared.
        networkTrained = false;
    }

    /**
     * Adds a new LayerUnit to the output Layer with the given meaning
     *
     * @param m String the meaning of this LayerUnit
     */
    private void addToOutputLayer(String m) {
        double lr = 1.0;  // Gelernte Lernrate in der BackPropagation
        LayerUnit lu = new LayerUnit(false, true);
        lu.setBias(0.0);
        lu.setLastError(0.0);
        lu.setLearningRate(lr);
        lu.setMeaning(m);
        LOGGER.debug(lu.getMeaning());
        // A unit whose meaning is not active is discarded and can never be recognised.
        if (activeMeanings.contains(lu.getMeaning())) {
            outputLayer.add(lu);
        }
    }

    /**
     * Loads the predefined matrix-pattern for the given meaning into the inputLayer
     *
     * @param patternMeaning String the meanning of the given pattern
     */
    protected void loadTrainingPatternToInputLayer(String patternMeaning) {
        // Only seven built-in symbols have patterns; any other meaning leaves the input layer
        // unchanged.
        double[] pattern = null;
        if (patternMeaning.equals(">")) pattern = Patterns.right;
        else if (patternMeaning.equals("<")) pattern = Patterns.left;
        else if (patternMeaning.equals("^")) pattern = Patterns.up;
        else if (patternMeaning.equals("V")) pattern = Patterns.down;
        else if (patternMeaning.equals("&")) pattern = Patterns.ltTorb;
        else if (patternMeaning.equals("/")) pattern = Patterns.lbTort;
        else if (patternMeaning.equals("O")) pattern = Patterns.circle;
        if (pattern != null) {
            int i = 0;
            for (LayerUnit ilu : inputLayer) {
                // Input units do no calculation, so net input and output both carry the raw cell
                // value.
                ilu.setLastNetInput(pattern[i]);
                ilu.setLastOutput(pattern[i]);
                i++;
            }
        }
    }

    /**
     * sets the correctValues of the outputLayer according to the given patternMeaning
     *
     * @param patternMeaning String the meaning
     */
    private void loadTrainingPatternToOutputLayer(String patternMeaning) {
        for (LayerUnit olu : outputLayer) {
            if (olu.getMeaning().equals(patternMeaning))
                olu.setCorrectValue(1.0);
            else
                olu.setCorrectValue(0.0);
        }
    }

    /**
     * returns the predefined double[] matrix pattern for a given patternMeaning
     *
     * @param patternMeaning String
     * @return double[] pattern
     */
    private double[] getTrainingPattern(String patternMeaning) {
        // Also knows "A" and "G", which have no output unit; unknown meanings return null.
        double[] pattern = null;
        if (patternMeaning.equals(">")) pattern = Patterns.right;
        else if (patternMeaning.equals("<")) pattern = Patterns.left;
        else if (patternMeaning.equals("^")) pattern = Patterns.up;
        else if (patternMeaning.equals("V")) pattern = Patterns.down;
        else if (patternMeaning.equals("&")) pattern = Patterns.ltTorb;
        else if (patternMeaning.equals("A")) pattern = Patterns.ltTorb2;
        else if (patternMeaning.equals("/")) pattern = Patterns.lbTort;
        else if (patternMeaning.equals("O")) pattern = Patterns.circle;
        else if (patternMeaning.equals("G")) pattern = Patterns.circle2;

        return pattern;
    }

    /**
     * Fill the input layer with a given pattern
     *
     * @param pattern double[]
     */
    private void loadPatternToInputLayer(double[] pattern) {
        // A null pattern leaves the previous input values in place.
        if (pattern != null) {
            int i = 0;
            for (LayerUnit ilu : inputLayer) {
                ilu.setLastNetInput(pattern[i]);
                ilu.setLastOutput(pattern[i]);
                i++;
            }
        }
    }

    /**
     * Populates the hidden layer and output layer with input from the input layer
     *
     * @param pattern a matrix pattern to be populated to the input layer
     * @return string the classification with the maximum value in the output layer or none
     */
    public String classifyPattern(double[] pattern) {
        String recognizedPattern = "none";
        // Starting at 0 means "none" is returned unless some active output is strictly positive.
        double maxvote = 0;
        setLastMaxVote(0.0);

        //Schritt 1: Belegung der Eingabeschicht
        loadPatternToInputLayer(pattern);
        //Schritt 2: Berechnen der Netzwerk-Ausgabe
        calculateClassification();
        //Schritt 3: Ermittlung der Klassifizierung
        for (LayerUnit olu : outputLayer) {
            // Skips units whose meaning was removed from activeMeanings after the network was
            // built.
            if (activeMeanings.contains(olu.getMeaning())) {
                double outvote = olu.getLastOutput();
                if (outvote > maxvote) {
                    maxvote = outvote;
                    recognizedPattern = olu.getMeaning();
                }
            }
        }
        setLastMaxVote(maxvote);

        return (recognizedPattern);
    }

    /**
     * This function will run a single training run on the entire network
     *
     * @param pattern      a full and valid matrixpattern
     * @param meaning      the patterns correct meaning
     * @param learningrate the learningrate for the backpropagation
     */
    private void trainPattern(double[] pattern, String meaning, double learningrate) {
        //Schritt 1:Belegung der Eingabeschicht
        loadPatternToInputLayer(pattern);
        //Schritt 2:Berechnen der Netzwerk-Ausgabe
        calculateClassification();
        //Schritt 3:Belegen der korrekten Ausgabe
        loadTrainingPatternToOutputLayer(meaning);
        //Schritt 4:Berechnen der einzelnen Fehler für die Units
        setNetLearningRate(learningrate);
        // Errors need the forward pass and the targets set just before. Output errors come before
        // hidden errors, following backpropagation order.
        for (LayerUnit olu : outputLayer) {
            olu.calculateError();
        }
        for (LayerUnit hlu : hiddenLayer) {
            hlu.calculateError();
        }
        //Schritt 5+6: Einheiten gewichten. Änderungen der Outaufgabe machen!
        for (LayerUnit olu : outputLayer) {
            olu.updateInputWeights();
            olu.updateBias();
        }
        for (LayerUnit hlu : hiddenLayer) {
            hlu.updateInputWeights();
            hlu.updateBias();
        }
    }

    /**
     * calculate NetInput + Output for hidden Layer, then apply the output layer
     */
    private void calculateClassification() {
        // Hidden outputs must exist before output units compute their net input from them.
        for (LayerUnit hlu : hiddenLayer) {
            hlu.calculateNetInput();
            hlu.calculateOutput();
        }

        for (LayerUnit olu : outputLayer) {
            olu.calculateNetInput();
            olu.calculateOutput();
        }
    }

    /**
     * Applies a given learningrate to all units in the hiddenLayer and OutputLayer
     *
     * @param learningrate double the new learningrate to be set
     */
    private void setNetLearningRate(double learningrate) {
        // The input layer is left out because it has no incoming weights to adjust.
        for (LayerUnit hlu : hiddenLayer)
            hlu.setLearningRate(learningrate);
        for (LayerUnit olu : outputLayer)
            olu.setLearningRate(learningrate);

    }


    /**
     * Outputs the contents of inputs and output for all layerunits
     */
    protected void printNetState() {
        LOGGER.info("________HiddenLayer____________");
        int i = 0;
        for (LayerUnit hlu : hiddenLayer) {
            i++;
            LOGGER.info("Unit No." + i);
            int j = 0;
            for (double inWeight : hlu.inputWeights.values()) {
                j++;
                LOGGER.info("InputWeight No." + j + "  Value:" + inWeight);
            }
            LOGGER.info("Bias:" + hlu.getBias());
        }
        LOGGER.info("________OutputLayer____________");
        int k = 0;
        for (LayerUnit olu : outputLayer) {
            k++;
            LOGGER.info("Unit No." + k);
            int l = 0;
            for (double inWeight : olu.inputWeights.values()) {
                l++;
                LOGGER.info("InputWeight No." + l + "  Value:" + inWeight);
            }
            LOGGER.info("Bias:" + olu.getBias());
        }

    }

    /**
     * Executes a predefined Trainingsset from Patterns
     *
     * @param iterations int, the number of repeated trainingsruns on one patternset
     */
    private void doTraining(int iterations) {
        // The fixed built-in set. The network is trained but not flagged as trained.
        String patternset = ">,<,^,V,/,&,O";
        for (int i = 1; i <= iterations; i++) {

            double learningrate = 1;
            StringTokenizer st = new StringTokenizer(patternset, ",");
            while (st.hasMoreTokens()) {
                String patternMeaning = st.nextToken();
                double[] pattern = getTrainingPattern(patternMeaning);

                trainPattern(pattern, patternMeaning, learningrate);
            }
        }
    }


    /**
     * executes a manualTrainingset from a Custompattern Array
     *
     * @param iterations mum of repeated run's on the same patterns
     * @param pl         the customPatternList
     */
    public void doTraining(int iterations, List<TrainingPattern> pl) {
        // Each iteration presents every pattern once, in list order, with a fixed rate of 1.
        for (int i = 1; i <= iterations; i++) {
            double learningrate = 1;
            for (TrainingPattern tp : pl) {
                String patternMeaning = tp.getPatternMeaning();

                double[] pattern = tp.getMatrixPattern();

                trainPattern(pattern, patternMeaning, learningrate);
            }
        }
        // Set even when the list is empty or iterations is 0.
        setNetworkTrained(true);

    }

    /**
     * Logs what a pattern would look like as square matrix
     *
     * @param pat double[]  a valid matrix-pattern
     */
    public void printMatrixPattern(double[] pat) {
        LOGGER.info("__________________________________");
        for (int y = 0; y < 10; y++) {
            String line = "";
            for (int x = 0; x < 10; x++) {
                // Only cells exactly equal to 1.0 are drawn as set.
                if (pat[y * 10 + x] == 1.0) line += ("*");
                else line += (".");
            }
            LOGGER.info(line);
        }

    }

    public boolean isNetworkTrained() {
        return networkTrained;
    }

    private void setNetworkTrained(boolean networkTrained) {
        this.networkTrained = networkTrained;
    }

    /**
     * (re)initializes the recognizer when loading a patternList
     */
    public void reInitRecognizer() {
        // Restores the same threshold and hit radius the fields start with.
        setNetworkTrained(false);
        setPrivateHitRadius(20);
        setPrivateThreshold(70);
        initRecognizer();
    }


    public double getLastMaxVote() {
        return lastmaxvote;
    }

    public void setLastMaxVote(double lmv) {
        lastmaxvote = lmv;
    }

    public int getPrivateThreshold() {
        return privateThreshold;
    }

    public void setPrivateThreshold(int privateThreshold) {
        this.privateThreshold = privateThreshold;
    }


    public int getPrivateHitRadius() {
        return privateHitRadius;
    }

    public void setPrivateHitRadius(int privateHitRadius) {
        this.privateHitRadius = privateHitRadius;
    }

    public ArrayList<String> getActiveMeanings() {
        return activeMeanings;
    }

    public void setActiveMeanings(ArrayList<String> activeMeanings) {
        // The given list is kept as it is, so later changes to it affect which outputs
        // classifyPattern considers.
        this.activeMeanings = activeMeanings;
        // Only rebuild structure if combination is new
        String activeMeaningsIdentifier = getActivePatternsetString();
        // The identifier starts null, so the first call always rebuilds. A rebuild throws away
        // trained weights, while an unchanged combination keeps them.
        if (trainedPatternIdentifier == null || !trainedPatternIdentifier.equals(activeMeaningsIdentifier)) {
            trainedPatternIdentifier = activeMeaningsIdentifier;
            initRecognizer();
        }
    }

    /**
     * @param args String
     */
    public void main(String[] args) {
        PatternRecognizer pr = new PatternRecognizer();
        pr.doTraining(1000);
        LOGGER.info("Ausgabe für >:" + pr.classifyPattern(pr.getTrainingPattern(">")));
        LOGGER.info("Ausgabe für /:" + pr.classifyPattern(pr.getTrainingPattern("/")));
        LOGGER.info("Ausgabe für O:" + pr.classifyPattern(pr.getTrainingPattern("O")));
        LOGGER.info("Ausgabe für V:" + pr.classifyPattern(pr.getTrainingPattern("V")));
        LOGGER.info("Ausgabe für G:" + pr.classifyPattern(pr.getTrainingPattern("G")));
    }

    public String getActivePatternsetString() {
        // Order-sensitive join. For example, [">", "O"] gives ">,O", which differs from "O,>".
        return StringUtils.join(this.activeMeanings, ",");
    }
}
