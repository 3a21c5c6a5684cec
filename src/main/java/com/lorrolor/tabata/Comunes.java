/*
 * Holds the app's fixed exercise catalogue and two lookups keyed by the same numeric id, 1 to 29.
 * getEjercicios picks a list of {id, name} pairs by workout type string. The id in the first
 * column, once turned into an int, is what getImagen and getTxtEjercicio take, so all three must
 * be kept in step when an exercise is added or renumbered. Nothing is shared between calls: each
 * method is a pure lookup on its argument.
 */
package com.lorrolor.tabata;

public class Comunes {

    /**
     * Compares the type with case-sensitive equals, so only the exact strings "Abs tabata" and
     * "Push-up tabata" pick their short lists; anything else, including "abs tabata" or an empty
     * string, gives the full list, and a null type throws NullPointerException. The array
     * initialisers run on every call, so each caller gets a fresh array it can change without
     * affecting later calls.
     */
    public static String[][] getEjercicios(String tipo_ejercicio){

        String[][] Ejercicios;

        if(tipo_ejercicio.equals("Abs tabata")){
            // LISTA ABDOMINALES
            String[][] AbsTabata = {
                    {"11","V-Up"},
                    {"12","Full Sit Up"},
                    {"13","Crunch"},
                    {"15","Plank"},
                    {"16","Plank Knee-ins"},
                    {"17","Reverse Crunch Scissor Kicks"},
                    {"18","Double Crunch"},
                    {"19","Oblique Crunch"},
                    {"21","Air Bike Crunches"},
                    {"22","Hip Thrusts"},
                    {"23","Bicycle Kicks"},
                    {"24","Supine Double Leg Raise"}
            };
            Ejercicios = AbsTabata;
        }else{

            if(tipo_ejercicio.equals("Push-up tabata")){
                // LISTA PUSHUP
                String[][] PushupTabata = {
                        {"7","Wide Pushups"},
                        {"8","Diamond Pushups"},
                        {"9","Pushup with rotation"},
                        {"14","Pushup Superman"},
                        {"28","Standard Pushup"}
                };
                Ejercicios = PushupTabata;
            }else{
                // LISTA COMPLETA
                String[][] Workout = {
                        {"1","Reverse Lunge"},
                        {"2","Forward Lunge"},
                        {"3","Squats"},
                        {"3","Squats"},
                        {"3","Squats"},
                        {"4","Lateral Squats"},
                        {"5","Wall sit"},
                        {"6","Power Jacks"},
                        {"6","Power Jacks"},
                        {"6","Power Jacks"},
                        {"7","Wide Pushups"},
                        {"8","Diamond Pushups"},
                        {"9","Pushup with rotation"},
                        {"10","Tricep Bench Dip"},
                        {"11","V-Up"},
                        {"12","Full Sit Up"},
                        {"13","Crunch"},
                        {"13","Crunch"},
                        {"13","Crunch"},
                        {"14","Pushup Superman"},
                        {"15","Plank"},
                        {"15","Plank"},
                        {"15","Plank"},
                        {"16","Plank Knee-ins"},
                        {"17","Reverse Crunch Scissor Kicks"},
                        {"18","Double Crunch"},
                        {"19","Oblique Crunch"},
                        {"20","Burpees"},
                        {"20","Burpees"},
                        {"20","Burpees"},
                        {"20","Burpees"},
                        {"20","Burpees"},
                        {"21","Air Bike Crunches"},
                        {"22","Hip Thrusts"},
                        {"23","Bicycle Kicks"},
                        {"24","Supine Double Leg Raise"},
                        {"25","Jumping Jack"},
                        {"25","Jumping Jack"},
                        {"25","Jumping Jack"},
                        {"25","Jumping Jack"},
                        {"25","Jumping Jack"},
                        {"26","High Knee Drill"},
                        {"27","Mountain Climbers"},
                        {"27","Mountain Climbers"},
                        {"27","Mountain Climbers"},
                        {"27","Mountain Climbers"},
                        {"28","Standard Pushup"},
                        {"28","Standard Pushup"},
                        {"28","Standard Pushup"},
                        {"29","Alternating Jumping Lunges"}
                };
                Ejercicios = Workout;
            }
        }
        return Ejercicios;

    }

    /**
     * Maps an exercise id to its R.drawable resource, e1anim to e29anim for ids 1 to 29. Any other
     * value, such as 0, 30 or a negative id, falls back to e1anim, so an unknown id yields the
     * resource of id 1 rather than failing; getImagen(0) and getImagen(1) return the same value.
     */
    public static int getImagen (int ejercicio){
        int imagen;

        // Each case names an R.drawable field, which exists only if a resource of that name is in
        // the project, so adding an id here needs the matching drawable or the build fails.
        switch (ejercicio) {
            case 1:
                imagen = R.drawable.e1anim;
                break;
            case 2:
                imagen = R.drawable.e2anim;
                break;
            case 3:
                imagen = R.drawable.e3anim;
                break;
            case 4:
                imagen = R.drawable.e4anim;
                break;
            case 5:
                imagen = R.drawable.e5anim;
                break;
            case 6:
                imagen = R.drawable.e6anim;
                break;
            case 7:
                imagen = R.drawable.e7anim;
                break;
            case 8:
                imagen = R.drawable.e8anim;
                break;
            case 9:
                imagen = R.drawable.e9anim;
                break;
            case 10:
                imagen = R.drawable.e10anim;
                break;
            case 11:
                imagen = R.drawable.e11anim;
                break;
            case 12:
                imagen = R.drawable.e12anim;
                break;
            case 13:
                imagen = R.drawable.e13anim;
                break;
            case 14:
                imagen = R.drawable.e14anim;
                break;
            case 15:
                imagen = R.drawable.e15anim;
                break;
            case 16:
                imagen = R.drawable.e16anim;
                break;
            case 17:
                imagen = R.drawable.e17anim;
                break;
            case 18:
                imagen = R.drawable.e18anim;
                break;
            case 19:
                imagen = R.drawable.e19anim;
                break;
            case 20:
                imagen = R.drawable.e20anim;
                break;
            case 21:
                imagen = R.drawable.e21anim;
                break;
            case 22:
                imagen = R.drawable.e22anim;
                break;
            case 23:
                imagen = R.drawable.e23anim;
                break;
            case 24:
                imagen = R.drawable.e24anim;
                break;
            case 25:
                imagen = R.drawable.e25anim;
                break;
            case 26:
                imagen = R.drawable.e26anim;
                break;
            case 27:
                imagen = R.drawable.e27anim;
                break;
            case 28:
                imagen = R.drawable.e28anim;
                break;
            case 29:
                imagen = R.drawable.e29anim;
                break;
            // The fallback also keeps imagen assigned on every path, which Java requires before
            // the return.
            default:
                imagen = R.drawable.e1anim;
                break;
        }
        return imagen;
    }

    /**
     * Gives the display name for an id; the strings match the second column used for that id in
     * getEjercicios. An unknown id returns the number itself as text, e.g. 30 gives "30" and -2
     * gives "-2", so the result is never null.
     */
    public static String getTxtEjercicio(int idEjercicio){
        String texto;
        switch (idEjercicio){
            case 1:
                texto = "Reverse Lunge";
                break;
            case 2:
                texto = "Forward Lunge";
                break;
            case 3:
                texto = "Squats";
                break;
            case 4:
                texto = "Lateral Squats";
                break;
            case 5:
                texto = "Wall sit";
                break;
            case 6:
                texto = "Power Jacks";
                break;
            case 7:
                texto = "Wide Pushups";
                break;
            case 8:
                texto = "Diamond Pushups";
                break;
            case 9:
                texto = "Pushup with rotation";
                break;
            case 10:
                texto = "Tricep Bench Dip";
                break;
            case 11:
                texto = "V-Up";
                break;
            case 12:
                texto = "Full Sit Up";
                break;
            case 13:
                texto = "Crunch";
                break;
            case 14:
                texto = "Pushup Superman";
                break;
            case 15:
                texto = "Plank";
                break;
            case 16:
                texto = "Plank Knee-ins";
                break;
            case 17:
                texto = "Reverse Crunch Scissor Kicks";
                break;
            case 18:
                texto = "Double Crunch";
                break;
            case 19:
                texto = "Oblique Crunch";
                break;
            case 20:
                texto = "Burpees";
                break;
            case 21:
                texto = "Air Bike Crunches";
                break;
            case 22:
                texto = "Hip Thrusts";
                break;
            case 23:
                texto = "Bicycle Kicks";
                break;
            case 24:
                texto = "Supine Double Leg Raise";
                break;
            case 25:
                texto = "Jumping Jack";
                break;
            case 26:
                texto = "High Knee Drill";
                break;
            case 27:
                texto = "Mountain Climbers";
                break;
            case 28:
                texto = "Standard Pushup";
                break;
            case 29:
                texto = "Alternating Jumping Lunges";
                break;
            default:
                texto = String.valueOf(idEjercicio);
                break;
        }
        return texto;
    }

}
